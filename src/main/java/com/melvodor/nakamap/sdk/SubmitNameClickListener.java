/*
 * OK button of the rename dialog. A click dismisses the dialog, shows a loading dialog, reads the
 * typed name and sends an update with the session token, group uid and name. A new
 * ChangeNameResponseHandler is made for each submit and carries both the loading dialog and the
 * name. The UI updater later dismisses that same dialog and writes that same name into the field.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class SubmitNameClickListener implements View.OnClickListener {
    final ChangeNameClickListener owner;
    final CustomDialog dialog;
    final CustomDialog.EditTextContent content;

    SubmitNameClickListener(
            final ChangeNameClickListener owner, final CustomDialog dialog,
            final CustomDialog.EditTextContent content) {
                    this.owner = owner;
                    this.dialog = dialog;
                    this.content = content;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
                LoadingDialog progress = new LoadingDialog(this.owner.activity);
                progress.setMessage(
                    this.owner.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
                progress.show();
                // The name is read once here, so the request and the later field update both use
                // the text as it was at the moment of the tap.
                final String name = content.getText().toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", owner.info.token);
                params.put("uid", owner.groupDetail.getUid());
                params.put("name", name);
                ApiClient.ApiCallback callback = new ChangeNameResponseHandler(this, owner.activity, progress, name);
                callback.setProgress(progress);
                ApiClient.updateGroup(params, callback);
    }
}
