/*
 * Cancel button handler for the description edit dialog. It only dismisses the dialog and leaves
 * the input field and server data unchanged.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

final class DialogCancelListener implements View.OnClickListener {

	final DescriptionEditClickListener owner;
	final CustomDialog dialog;

	DialogCancelListener(DescriptionEditClickListener owner,
			final CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
