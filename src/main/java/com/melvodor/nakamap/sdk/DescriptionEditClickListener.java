/*
 * Opens a dialog for editing a group's description, prefilled with the current text of the input
 * field. The dialog's cancel button only dismisses it. Its OK button gets a
 * DescriptionSaveClickListener holding the dialog and its edit content, which reads this
 * listener's activity, account and group detail to send the update.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.EditText;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class DescriptionEditClickListener implements View.OnClickListener {

	final ChatGroupInfoActivity activity;
	/**
	 * Supplies the text that prefills the dialog, and after a successful save it receives the
	 * typed description back.
	 */
	final EditText input;
	final Account info;
	final GroupDetailValue groupDetail;

	public DescriptionEditClickListener(final ChatGroupInfoActivity activity,
			final EditText input, final Account info, final GroupDetailValue groupDetail) {
		this.activity = activity;
		this.input = input;
		this.info = info;
		this.groupDetail = groupDetail;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track("BUTTON-CHAT_GROUP_INFO_CHANGE_DESCRIPTION");
		final CustomDialog.EditTextContent content = new CustomDialog.EditTextContent(activity, null,
				input.getText(), false);
		final CustomDialog dialog = new CustomDialog(activity, content);
		dialog.setTitle(activity.getString(ResourceLookup
				.getIdentifier("string", "nakamap_group_description")));
		dialog.setNegativeButton(activity.getString(android.R.string.cancel), new DialogCancelListener(this, dialog));
		dialog.setPositiveButton(activity.getString(android.R.string.ok), new DescriptionSaveClickListener(this, dialog, content));
		dialog.show();
	}
}
