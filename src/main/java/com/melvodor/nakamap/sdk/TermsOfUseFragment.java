/*
 * Runs the first-launch flow when attached. If a user was already created, it tells the activity
 * the token is ready and fetches the terms unless they were accepted. Otherwise it signs up a new
 * user, and CreateUserCallback then calls fetchTerms. TermsFetchCallback and TermsShowRunnable
 * call showTermsDialog, and its buttons use the shared dialog field to record acceptance or finish
 * the activity.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

import java.util.HashMap;

public final class TermsOfUseFragment
extends Fragment {
    /**
     * Stays null until showTermsDialog runs; the accept and decline listeners read it to dismiss
     * the dialog.
     */
    CustomDialog dialog;

    public static TermsOfUseFragment newInstance() {
        return new TermsOfUseFragment();
    }

    final void fetchTerms(Activity activity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The activity serves both as the base callback's Context and as the target for showing
        // the dialog.
        ApiClient.getTerms(params, new TermsFetchCallback(this, activity, activity));
    }

    // Sizes the dialog to 90% of the screen in both directions.
    private static void resizeDialog(Dialog dialog) {
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080x1920 display gives a 972x1728 dialog; the cast to int drops any
        // fraction.
        params.width = (int)(metrics.widthPixels * 0.9f);
        params.height = (int)(metrics.heightPixels * 0.9f);
        window.setAttributes(params);
    }

    final void showTermsDialog(Activity activity, String message) {
        View contentView = LayoutInflater.from(activity).inflate(ResourceLookup.getId("layout", "nakamapsdk_terms_of_use_content"), null);
        TextView textView = (TextView)contentView.findViewById(ResourceLookup.getId("id", "nakamap_custom_dialog_content_text"));
        textView.setText(message);
        this.dialog = new CustomDialog(activity, contentView);
        this.dialog.setTitle(ResourceLookup.getId("string", "nakamap_terms"));
        this.dialog.setPositiveButton(activity.getString(ResourceLookup.getId("string", "nakamap_ok")), new AcceptTermsListener(this, activity));
        this.dialog.setNegativeButton(activity.getString(ResourceLookup.getId("string", "nakamap_cancel")), new DeclineTermsListener(this, activity));
        // The back key can't dismiss the dialog, so the user must choose OK or Cancel.
        this.dialog.setCancelable(false);
        this.dialog.show();
        // Sizing is applied after show(), and onConfigurationChanged repeats it.
        TermsOfUseFragment.resizeDialog(this.dialog);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both session flags default to false when unset.
        if (((Boolean)SessionManager.getValue("hasCreatedUser", Boolean.FALSE)).booleanValue()) {
            ((NakamapActivity)activity).onAccessTokenFetched();
            // Terms are fetched only for a created user who has not accepted them yet.
            if (!((Boolean)SessionManager.getValue("hasAcceptedTermsOfUse", Boolean.FALSE)).booleanValue()) {
                this.fetchTerms(activity);
            }
        } else {
            // No user yet: register one, signing the install id with the client key.
            Nakamap client = Nakamap.sharedClient();
            String installId = InstallIdHelper.getInstallId();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("client_id", client.clientID);
            params.put("install_id", installId);
            // The signature covers only the install id, computed with the ApiBridge signing key
            // turned into a String.
            params.put("signature", SignatureUtil.sign(new String(ApiBridge.signingKey), installId));
            params.put("name", client.getNewAccountBaseName());
            params.put("platform", "android");
            params.put("version", "2.05");
            // The response goes to CreateUserCallback, which later fetches the terms.
            ApiClient.signUpFree(params, new CreateUserCallback(this, activity, activity));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the terms dialog exists there is nothing to resize, so a configuration change
        // just passes to super.
        if (this.dialog != null) {
            // Recomputes 90% of the current display size, so a rotated screen gets a dialog fitted
            // to its new width and height.
            TermsOfUseFragment.resizeDialog(this.dialog);
        }
    }
}
