/*
 * Opens the rename dialog for a group. The text field starts with the current text of the screen's
 * name field; Cancel goes to CancelNameDialogClickListener and OK goes to SubmitNameClickListener.
 * The submit path sends the new name to the server, updates the cached group detail from the reply
 * and writes the name back into the same field. The nameField passed in is therefore both the
 * source of the starting text and the target of the update.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.EditText;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

/**
 * Update group name
 *      - Show edit text dialog
 *      - Dismiss dialog
 *      - Send name to server
 *      - Server update group name
 *      - Update current chat group
 */
public final class ChangeNameClickListener implements View.OnClickListener {
    final ChatGroupInfoActivity activity;
    final EditText nameField;
    final Account info;
    final GroupDetailValue groupDetail;

    public ChangeNameClickListener(
            final ChatGroupInfoActivity activity, final EditText nameField, final Account info,
            final GroupDetailValue groupDetail) {
                    this.activity = activity;
                    this.nameField = nameField;
                    this.info = info;
                    this.groupDetail = groupDetail;
    }

    @Override
    public final void onClick(final View view) {
        Analytics.track("BUTTON-CHAT_GROUP_INFO_CHANGE_NAME");
                // A new dialog and content are built on each click, so text typed in a cancelled
                // dialog is not carried over; each dialog opens with the field's current text.
                CustomDialog.EditTextContent content =
                    new CustomDialog.EditTextContent(
                        this.activity, null, this.nameField.getText(),

                        true);
                final CustomDialog dialog = new CustomDialog(
                this.activity, content);
                dialog.setTitle(
                    this.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_group_title")));

                dialog.setNegativeButton(
                    this.activity.getString(android.R.string.cancel),
                    new CancelNameDialogClickListener(this, dialog));

                dialog.setPositiveButton(
                    this.activity.getString(android.R.string.ok),
                    new SubmitNameClickListener(this, dialog, content));

                dialog.show();
    }
}
