/*
 * Confirm button of the delete-group dialog. A click dismisses the dialog, shows a loading dialog,
 * hands it to the response handler, enables the row again and sends the remove request with the
 * session token and group uid. DeleteGroupResponseHandler is created once in the constructor. It
 * reports errors through ErrorHandler and, on success, deletes the group from LocalStore and opens
 * the home path.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;

import java.util.HashMap;
import java.util.Map;

/**
 * Send the delete group request onClick
 */
public final class DeleteGroupConfirmClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupInfoValue group;
    final CustomDialog dialog;
    final ListRow row;
    final ApiClient.ApiCallback callback;

    public DeleteGroupConfirmClickListener(
            final ChatGroupInfoActivity activity, final GroupInfoValue group,
            final CustomDialog dialog, final ListRow row) {
                    this.activity = activity;
                    this.group = group;
                    this.dialog = dialog;
                    this.row = row;
                    this.callback = new DeleteGroupResponseHandler(this, this.activity);
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();

        LoadingDialog progress = new LoadingDialog(activity);
                progress.setMessage(activity.getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
                progress.show();
        // The loading dialog is attached to the callback before the request is sent, so it is
        // already set when a reply arrives.
        callback.setProgress(progress);
        row.setEnabled(true);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", activity.account.token);
        params.put("uid", group.uid);
        ApiClient.removeGroup(params, callback);
    }
}
