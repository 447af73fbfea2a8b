/*
 * Handles taps on the right balloon's delete button by opening a confirmation dialog. The Delete
 * button goes to DeleteConfirmListener, which sends the removal request, and the Cancel button
 * goes to DeleteCancelListener. Both of them get the tapped button view so they can hide it.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.melvodor.libnakamap.components.CustomDialog;

final class DeleteClickListener implements OnClickListener {
    final ChatListAdapter adapter;
    final Context context;
    final ApiClient.ApiCallback callback;

    DeleteClickListener(ChatListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
        // One callback per listener, shared by every removal request that DeleteConfirmListener
        // sends through the owner field.
        this.callback = new DeleteDialogCallback(this, context);
    }

    public final void onClick(View view) {
        // getView tags the button with its ChatItem, so this listener can be shared across all
        // rows.
        ChatListAdapter.ChatItem item = (ChatListAdapter.ChatItem) view.getTag();
        CustomDialog dialog = CustomDialog.createMessageDialog(adapter.context,
                adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_delete_this_chat")));
        dialog.setPositiveButton(adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_delete")), new DeleteConfirmListener(this, dialog, item, view));
        dialog.setNegativeButton(adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_cancel")), new DeleteCancelListener(this, dialog, item, view));
        dialog.show();
    }
}
