/*
 * Handles the cancel button of the delete-confirmation dialog by closing the dialog and hiding the
 * delete button.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.View.OnClickListener;

import com.melvodor.libnakamap.components.CustomDialog;

final class DeleteCancelListener implements OnClickListener {
    final DeleteClickListener owner;
    final CustomDialog dialog;
    final ChatListAdapter.ChatItem item;
    final View view;
    DeleteCancelListener(DeleteClickListener owner, CustomDialog dialog, ChatListAdapter.ChatItem item, View view) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
        this.view = view;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        // getView shows the button only when deletable is set, so clearing it keeps the button
        // hidden after the row is bound again.
        item.deletable = false;
        view.setVisibility(View.GONE);
    }
}
