/*
 * Opens a dialog for editing the user's name. The dialog holds an EditTextContent prefilled with
 * the current text of nameInput, plus cancel and OK buttons. The OK button's
 * ChangeNameConfirmListener reads that edit text and sends the update, pulling fragment, nameInput
 * and args back from this listener. ChangeNameCancelListener only dismisses the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

/**
 * ユーザー名を変更する
 */
public final class ChangeUserNameClickListener implements View.OnClickListener {
	final ProfileActivity.ProfileFragment fragment;
	final EditText nameInput;
	final Bundle args;

	/**
	 * コンストラクタ
	 * 
	 * @param fragment
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity.ProfileFragment}
	 * @param nameInput
	 *            {@link android.widget.EditText}
	 * @param args
	 *            プロフィールで使う値
	 */
	public ChangeUserNameClickListener(ProfileActivity.ProfileFragment fragment,
			EditText nameInput, Bundle args) {
		this.fragment = fragment;
		this.nameInput = nameInput;
		this.args = args;
	}

	@Override
	public final void onClick(View v) {
		// ログを出力
		EventLogger.log("BUTTON-CHANGE_USER_NAME");

		// EditText を作成
		final CustomDialog.EditTextContent editText = new CustomDialog.EditTextContent(
				fragment.getActivity(), null, nameInput.getText(),
				true);

		// ダイアログを作成
		final CustomDialog dialog = new CustomDialog(
				fragment.getActivity(), editText);
		dialog.setTitleText(fragment.getActivity().getString(
				ResourceUtils.getResourceId("string", "nakamap_name")));
		// Both button listeners are constructed with this dialog so each can dismiss it. That is
		// why the dialog must exist before the buttons are set.
		dialog.setNegativeButton(fragment.getString(android.R.string.cancel),
				new ChangeNameCancelListener(this, dialog));
		dialog.setPositiveButton(fragment.getString(android.R.string.ok),
				new ChangeNameConfirmListener(this, dialog, editText));
		dialog.show();
	}
}
