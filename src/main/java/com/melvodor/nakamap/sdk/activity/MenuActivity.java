/*
 * Drives the SDK settings menu screen. onCreate inflates the menu layout and fills the account row
 * from the current session. It then gives each fixed row its label and click listener, and
 * registers both for profile_updated broadcasts and with the ActivityReceiver helper. The static
 * helpers take the activity as their first argument, so listener and callback classes can build
 * the feedback mail intent, show the chat-app and download dialogs, fetch the profile and rebind
 * the account row. Both receivers are released in onDestroy, and the helper is also unregistered
 * as soon as finish is called.
 */
package com.melvodor.nakamap.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.ActivityReceiver;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.ApiClient;
import com.melvodor.nakamap.sdk.MenuAppCheckClickListener;
import com.melvodor.nakamap.sdk.Account;
import com.melvodor.nakamap.sdk.ProfileUpdateReceiver;
import com.melvodor.nakamap.sdk.StoreLinkDialogClickListener;
import com.melvodor.nakamap.sdk.ActivityDialogDismissListener;
import com.melvodor.nakamap.sdk.ProfileCallback;
import com.melvodor.nakamap.sdk.DismissAndOpenStoreListener;
import com.melvodor.nakamap.sdk.DialogDismissListener;
import com.melvodor.nakamap.sdk.FinishActivityListener;
import com.melvodor.nakamap.sdk.AccountProfileOpenListener;
import com.melvodor.nakamap.sdk.MenuViewClickListener;
import com.melvodor.nakamap.sdk.TermsClickListener;
import com.melvodor.nakamap.sdk.FaqClickListener;
import com.melvodor.nakamap.sdk.LicenseClickListener;
import com.melvodor.nakamap.sdk.TumblrClickListener;
import com.melvodor.nakamap.sdk.MenuActionClickListener;
import com.melvodor.nakamap.sdk.PackageUtils;
import com.melvodor.nakamap.sdk.ResourceLookup;
import com.melvodor.nakamap.sdk.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class MenuActivity extends Activity {
    /**
     * Registered at the end of onCreate and unregistered in both finish and onDestroy, so
     * unregister runs on either exit path.
     */
    private final ActivityReceiver accountHelper = new ActivityReceiver(this);

    /**
     * Listens for the profile_updated action on the SDK's own broadcast manager rather than the
     * system one; it is registered in onCreate and removed in onDestroy.
     */
    private final BroadcastReceiver profileReceiver = new ProfileUpdateReceiver(this);

    /**
     * Builds a send-mail intent without starting it. The body is the nakamap_dear format string
     * filled, in this order, with the app label plus SDK tag, the manufacturer/model/product
     * string, the Android release and the session uid.
     */
    public static Intent createFeedbackIntent(MenuActivity context) {
        String package_name = context.getString(ResourceLookup.getIdentifier("string", "nakamap_nakamap")) + " Nakamap SDK2.05";
        String device_info = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT;
        String os_version = "Android " + Build.VERSION.RELEASE;
        // Dereferences the current session directly, so this helper relies on an account already
        // being in place.
        String nakamap_id = SessionManager.getCurrent().uid;

        String mail_body = context.getString(ResourceLookup.getIdentifier("string", "nakamap_dear"), package_name, device_info, os_version, nakamap_id);
        String mail_subject = context.getString(ResourceLookup.getIdentifier("string", "nakamap_feedback"));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_TEXT, mail_body);
        intent.putExtra(Intent.EXTRA_SUBJECT, mail_subject);
        // The message/rfc822 type narrows the chooser to apps that handle mail-type content.
        intent.setType("message/rfc822");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Swallows ActivityNotFoundException, so on a device with no handler (for example, no mail app
     * for the feedback intent) the tap does nothing instead of crashing.
     */
    public static void startActivitySafely(MenuActivity context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }

    /**
     * The positive button reads OK when PackageUtils finds the chat app and Download otherwise.
     * The same hasApp flag is also handed to StoreLinkDialogClickListener.
     */
    public static void showChatAppDialog(MenuActivity context, View view) {
        // The package manager comes from the clicked view's context, while every string comes from
        // the activity.
        PackageManager pm = view.getContext().getPackageManager();
        boolean hasApp = PackageUtils.hasChatApp(pm);

        CustomDialog dialog = CustomDialog.create(view.getContext(), context.getString(ResourceLookup.getIdentifier("string", "nakamap_nakamap_is_a_chat")));
        dialog.setPositiveButton(hasApp ? context.getString(ResourceLookup.getIdentifier("string", "nakamap_ok")) : context.getString(ResourceLookup.getIdentifier("string", "nakamap_download")), new StoreLinkDialogClickListener(context, dialog, hasApp));
        dialog.setNegativeButton(context.getString(ResourceLookup.getIdentifier("string", "nakamap_cancel")), new ActivityDialogDismissListener(context, dialog));
        dialog.show();
    }

    /**
     * Public entry to the private setAccountRow, letting code that holds only the activity
     * reference refresh the account row.
     */
    public static void bindAccountRow(MenuActivity context, Account account) {
        context.setAccountRow(account);
    }

    /**
     * Component 0 must be a FramedImageLoader and component 1 a TwoLine block, or the casts throw
     * ClassCastException. When the account has no link, the second line is blanked so a value from
     * an earlier binding does not linger. The click listener is replaced on each call, so it
     * always opens the latest Account.
     */
    private void setAccountRow(Account account) {
        ListRow accountRow = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_setting_general_account"));
        FramedImageLoader imageLoader = (FramedImageLoader) accountRow.getComponent(0);
        imageLoader.loadImage(account.iconUrl);
        ListRow.TwoLine twoLineRow = (ListRow.TwoLine) accountRow.getComponent(1);
        twoLineRow.setText(0, account.name);
        if (account.link == null) {
            twoLineRow.setText(1, "");
        } else {
            twoLineRow.setText(1, account.link.linkName);
        }
        accountRow.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new AccountProfileOpenListener(this, account));
    }

    /**
     * Sends the session token and the shared client's clientID; the result is handed to
     * ProfileCallback, which receives the activity in both arguments.
     */
    public static void fetchProfile(MenuActivity context) {
        String token = SessionManager.getCurrent().token;
        String client_id = Nakamap.sharedClient().clientID;

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("client_id", client_id);

        ApiClient.getProfile(params, new ProfileCallback(context, context));
    }

    /**
     * Cancel is wired to DialogDismissListener, and OK to DismissAndOpenStoreListener; both are
     * given the dialog itself.
     */
    public static void showDownloadDialog(MenuActivity context) {
        CustomDialog dialog = CustomDialog.create(context, context.getString(ResourceLookup.getIdentifier("string", "nakamapsdk_download_nakamap")));
        dialog.setPositiveButton(context.getString(ResourceLookup.getIdentifier("string", "nakamap_ok")), new DismissAndOpenStoreListener(context, dialog));
        dialog.setNegativeButton(context.getString(ResourceLookup.getIdentifier("string", "nakamap_cancel")), new DialogDismissListener(context, dialog));
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs as soon as the activity starts finishing, ahead of onDestroy, which calls
        // unregister again.
        accountHelper.unregister();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are resolved by name at runtime through ResourceLookup, so every
        // name used below must exist in the app's resources.
        setContentView(ResourceLookup.getIdentifier("layout", "nakamap_sdk_menu_activity"));

        // The cast requires the action bar content to be a BackableContent; its back button
        // finishes the activity.
        ActionBar actionBar = (ActionBar) findViewById(ResourceLookup.getIdentifier("id", "nakamap_action_bar"));
        ((ActionBar.BackableContent)actionBar.getContent()).setOnBackButtonClickListener(new FinishActivityListener(this));

        // The first binding uses the cached session account; a later profile fetch can rebind the
        // row through bindAccountRow.
        setAccountRow(SessionManager.getCurrent());

        // Each menu row follows the same pattern: component 1 is a OneLine label, and the
        // clickable target is the child nakamap_list_row_area, not the row itself.
        ListRow row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_about"));
        ((ListRow.OneLine)row.getComponent(1)).setText(getString(ResourceLookup.getIdentifier("string", "nakamap_about_us")));
        row.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new MenuViewClickListener(this));

        row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_terms_of_use"));
        ((ListRow.OneLine)row.getComponent(1)).setText(getString(ResourceLookup.getIdentifier("string", "nakamap_terms")));
        row.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new TermsClickListener(this));

        row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_faq"));
        ((ListRow.OneLine)row.getComponent(1)).setText(getString(ResourceLookup.getIdentifier("string", "nakamap_frequently")));
        row.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new FaqClickListener(this));

        row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_acknowledgement"));
        ((ListRow.OneLine)row.getComponent(1)).setText(getString(ResourceLookup.getIdentifier("string", "nakamap_acknowledgments")));
        row.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new LicenseClickListener(this));

        row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_blog"));
        ((ListRow.OneLine)row.getComponent(1)).setText(getString(ResourceLookup.getIdentifier("string", "nakamap_information")));
        row.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new TumblrClickListener(this));

        row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_contact_us"));
        ((ListRow.OneLine)row.getComponent(1)).setText(getString(ResourceLookup.getIdentifier("string", "nakamap_say")));
        row.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new MenuActionClickListener(this));

        row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_invite_friends"));
        // The invite-friends row stays in the layout but is always hidden here.
        row.setVisibility(View.GONE);

        row = (ListRow) findViewById(ResourceLookup.getIdentifier("id", "nakamap_menu_bind"));
        ((ListRow.OneLine)row.getComponent(1)).setText(getString(ResourceLookup.getIdentifier("string", "nakamap_connect_with_app")));
        row.findViewById(ResourceLookup.getIdentifier("id", "nakamap_list_row_area")).setOnClickListener(new MenuAppCheckClickListener(this));

        // Registration comes after every view is bound, so a profile_updated broadcast cannot
        // arrive before the account row has been set up.
        NakamapBroadcastManager bm = NakamapBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("profile_updated");
        bm.registerReceiver(profileReceiver, filter);

        accountHelper.register();
    }

    @Override
    protected void onDestroy() {
        accountHelper.unregister();
        NakamapBroadcastManager bm = NakamapBroadcastManager.getInstance(this);
        // Both receivers are released before the superclass teardown.
        bm.unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    /**
     * Uri.parse does not validate, so even a malformed string yields an intent; when no app
     * handles ACTION_VIEW, the exception is ignored.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }
}
