/*
 * Cancel handler for the dialog that BlockUserConfirmListener confirms. Clicking it only dismisses
 * the dialog, so no kickMember request is sent and the fragment is left as it was.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * ダイアログのキャンセルボタンのリスナー
 */
public final class BlockUserCancelListener implements View.OnClickListener {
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
	public BlockUserCancelListener(ProfileActivity.ProfileFragment fragment,
			CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Dismissing is the only step; nothing is sent to the server on this path.
		this.dialog.dismiss();
	}
}
