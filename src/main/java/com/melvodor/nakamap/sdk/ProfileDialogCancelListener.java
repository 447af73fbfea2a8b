/*
 * Generic cancel handler for profile dialogs. Clicking it only dismisses the dialog it was built
 * with, and no request is sent.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * ダイアログのキャンセルボタンを処理する
 */
public final class ProfileDialogCancelListener implements View.OnClickListener {
	final ProfileActivity.ProfileFragment fragment;
	final CustomDialog dialog;

	/**
	 * コンストラクタ
	 * 
	 * @param fragment
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity.ProfileFragment}
	 * @param dialog
	 *            {@link com.melvodor.libnakamap.components.CustomDialog}
	 */
	public ProfileDialogCancelListener(ProfileActivity.ProfileFragment fragment,
			CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Dismissal is the whole action, so the fragment keeps the state it had before the dialog
		// opened.
		this.dialog.dismiss();
	}
}
