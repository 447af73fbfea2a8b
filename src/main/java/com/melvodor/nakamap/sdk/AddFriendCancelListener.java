/*
 * Cancel handler for the add-friend confirmation dialog. Clicking it only dismisses the dialog, so
 * no contact request is sent and the profile screen stays as it was.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * 友達追加のリスナー
 */
final class AddFriendCancelListener implements View.OnClickListener {
	final ProfileAddFriendClickListener parent;
	final CustomDialog dialog;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            {@link com.melvodor.nakamap.sdk.ProfileAddFriendClickListener}
	 * @param dialog
	 *            {@link com.melvodor.libnakamap.components.CustomDialog}
	 */
	AddFriendCancelListener(ProfileAddFriendClickListener parent,
			CustomDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Dismissing is the whole action. AddFriendConfirmListener is the counterpart that
		// actually sends the request.
		this.dialog.dismiss();
	}
}
