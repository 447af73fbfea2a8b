/*
 * OK handler for the join-public-group dialog. It asks the server to join the group and gives a
 * callback that carries everything needed to send the pending chat afterwards.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.HashMap;
import java.util.Map;

final class JoinConfirmClickListener implements View.OnClickListener {
    final GroupDetailValue group;
    final JoinGroupClickListener parent;
    final CustomDialog dialog;
    final View view;

    JoinConfirmClickListener(JoinGroupClickListener listener, GroupDetailValue groupDetailValue,
                             View view, CustomDialog dialog) {
        parent = listener;
        group = groupDetailValue;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Analytics.track("BUTTON-CHAT_EDIT_JOIN_PUBLIC_OK");
        // The join request holds the current session token and the group uid.
        Account account = SessionManager.getCurrentAccount();
        Map map = new HashMap();
        map.put("token", account.token);
        map.put("uid", group.getUid());
        // These are the same three fields ChatEditSendRunnable reads: it disables this button,
        // then submits the chat for this group and account.
        ChatEditActivity.JoinCallback sendTask = new ChatEditActivity.JoinCallback(parent.activity);
        sendTask.button = this.view;
        sendTask.group = group;
        sendTask.account = account;
        ApiClient.joinGroup(map, sendTask);
        // The dialog closes right after joinGroup returns, without waiting for the join result.
        dialog.dismiss();
    }
}
