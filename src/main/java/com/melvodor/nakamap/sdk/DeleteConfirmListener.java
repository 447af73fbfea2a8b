/*
 * Confirms a deletion: it closes the dialog, hides the button, and asks the server to remove the
 * message, using the current session token, the group id and the message id.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.View.OnClickListener;

import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

final class DeleteConfirmListener implements OnClickListener {
    final DeleteClickListener owner;
    final CustomDialog dialog;
    final ChatListAdapter.ChatItem item;
    final View view;
    DeleteConfirmListener(DeleteClickListener owner, CustomDialog dialog, ChatListAdapter.ChatItem item, View view) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
        this.view = view;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        // The item is not taken out of the adapter at this point. Only the button is hidden and
        // the flag cleared, so the button stays hidden when the row is bound again.
        item.deletable = false;
        view.setVisibility(View.GONE);
        Account account = SessionManager.current();
        Map params = new HashMap();
        params.put("token", account.token);
        params.put("uid", owner.adapter.groupId);
        params.put("id", item.message.id);
        // The response goes to the owner's shared callback.
        ApiClient.removeChats(params, owner.callback);
    }
}
