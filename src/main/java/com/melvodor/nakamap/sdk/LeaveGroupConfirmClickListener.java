/*
 * Confirm button of the leave-group dialog. A click dismisses the dialog, shows a loading dialog
 * and attaches it to the response handler, enables the row again, then sends the quit request with
 * the session token and group uid. LeaveGroupResponseHandler is built once in the constructor. It
 * reports errors through ErrorHandler; on success it drops the group from the cached list and
 * deletes its cache entry, then opens the home path.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;

import java.util.HashMap;
import java.util.Map;

/**
 * Send the leave group request onClick
 */
public final class LeaveGroupConfirmClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final GroupInfoValue group;
    final CustomDialog dialog;
    final ListRow row;
    final ApiClient.ApiCallback callback;

    public LeaveGroupConfirmClickListener(
            final ChatGroupInfoActivity activity, final GroupInfoValue group,
            final CustomDialog dialog, final ListRow row) {
                    this.activity = activity;
                    this.group = group;
                    this.dialog = dialog;
                    this.row = row;
                    this.callback = new LeaveGroupResponseHandler(this, this.activity);
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();

        LoadingDialog progress = new LoadingDialog(activity);
                progress.setMessage(activity.getString(ResourceLookup.getIdentifier("string", "nakamap_loading_loading")));
                progress.show();
        callback.setProgress(progress);
        // The row is enabled before any reply arrives, so it is usable again even if the request
        // fails.
        row.setEnabled(true);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", activity.account.token);
        params.put("uid", group.uid);
        ApiClient.quitGroup(params, callback);
    }
}
