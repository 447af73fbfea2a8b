/*
 * Cancel handler for the dialog that MultiUserActionConfirmListener confirms. Clicking it only
 * dismisses the dialog, so no blockUsers request is sent.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * ユーザーに対するアクションのCancelボタンのリスナー
 */
public final class MultiUserActionCancelListener implements View.OnClickListener {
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
	public MultiUserActionCancelListener(ProfileActivity.ProfileFragment fragment,
			CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		// Dismissing is the only effect; the fragment is left untouched.
		this.dialog.dismiss();
	}
}
