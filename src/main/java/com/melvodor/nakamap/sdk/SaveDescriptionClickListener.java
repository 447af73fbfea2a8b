/*
 * Saves an edited profile description. It closes the edit dialog, shows a loading dialog, and
 * sends an updateProfile request. The request's callback carries the uid, the field name, the new
 * text and the target TextView. SetDescriptionRunnable later reads that value and text view to
 * show the saved text and dismiss the loading dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class SaveDescriptionClickListener implements View.OnClickListener {

    final ProfileDescriptionClickListener parent;
    final CustomDialog dialog;
    final CustomDialog.EditTextContent content;

    SaveDescriptionClickListener(ProfileDescriptionClickListener parent,
            CustomDialog dialog, CustomDialog.EditTextContent content) {
        this.parent = parent;
        this.dialog = dialog;
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        final LoadingDialog loadingDialog = new LoadingDialog(this.parent.fragment
                .getActivity());
        loadingDialog.setLoadingText(this.parent.fragment.getActivity().getString(
				ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
        loadingDialog.show();
        // The uid and token come from the fragment args under ARGS_USER_UID and ARGS_TOKEN; only
        // the token and the description go into the request.
        String uid = this.parent.args.getString("ARGS_USER_UID");
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", this.parent.args.getString("ARGS_TOKEN"));
        param.put("description", this.content.getText().toString());
        ProfileActivity.UpdateProfileCallback callback = new ProfileActivity.UpdateProfileCallback(this.parent.fragment
                .getActivity());
        callback.uid = uid;
        callback.field = "description";
        // The text is read again for the callback; both reads see the same editor contents within
        // this click.
        callback.value = this.content.getText().toString();
        callback.textView = this.parent.descriptionView;
        callback.setLoadingDialog(loadingDialog);
        ApiClient.updateProfile(param, callback);
    }
}
