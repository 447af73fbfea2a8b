/*
 * Cancel handler for the name-change dialog built by ChangeUserNameClickListener. Clicking it only
 * dismisses the dialog, so the name field and the profile stay unchanged.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.CustomDialog;

/**
 * ユーザー名を変更するキャンセルボタンのリスナー
 */
final class ChangeNameCancelListener implements View.OnClickListener {
	final ChangeUserNameClickListener parent;
	final CustomDialog dialog;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            {@link com.melvodor.nakamap.sdk.ChangeUserNameClickListener}
	 * @param dialog
	 *            {@link com.melvodor.libnakamap.components.CustomDialog}
	 */
	ChangeNameCancelListener(ChangeUserNameClickListener parent,
			CustomDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// No updateProfile call happens on this path.
		this.dialog.dismiss();
	}
}
