/*
 * Asks the user for a reason before reporting another user's chat message. The left balloon's
 * button uses this listener (getView sets that up), and each tap opens a dialog with a text field.
 * The OK button goes to ReportSubmitListener and the cancel button goes to ReportCancelListener.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.melvodor.libnakamap.components.CustomDialog;

final class AccuseClickListener implements OnClickListener {
    final ChatListAdapter adapter;
    final Context context;
    /**
     * Built once per listener, so every dialog this listener opens shares the same callback.
     */
    final ApiClient.ApiCallback callback;

    AccuseClickListener(ChatListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
        this.callback = new AccuseDialogCallback(this, context);
    }

    public final void onClick(View view) {
        // getView tags the button with its ChatItem, so one listener can serve every row.
        ChatListAdapter.ChatItem item = (ChatListAdapter.ChatItem) view.getTag();
        CustomDialog.EditTextContent content = new CustomDialog.EditTextContent(adapter.context,
                adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_please_enter_your_reason_of_accusing")), null, false);
        CustomDialog dialog = new CustomDialog(adapter.context, content);
        dialog.setTitleText(adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_please_enter_your_reason_of_accusing")));
        // The submit listener gets the EditText content so it can read what the user typed as the
        // reason.
        dialog.setPositiveButton(adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_ok")), new ReportSubmitListener(this, dialog, item, view, content));
        dialog.setNegativeButton(adapter.context.getString(ResourceLookup.resourceId("string", "nakamap_cancel")), new ReportCancelListener(this, dialog, item, view));
        dialog.show();
    }
}
