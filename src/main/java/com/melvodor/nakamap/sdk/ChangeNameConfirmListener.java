/*
 * Confirm handler for the name-change dialog. It dismisses the dialog, shows a loading indicator
 * and sends an updateProfile request carrying the text typed into the dialog, with the token taken
 * from the parent listener's args Bundle. ProfileActivity.ChangeNameCallback is given the user
 * uid, the key "name", the new value, the parent's name EditText and the loading dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザー名を変更するOKボタンのリスナー
 */
final class ChangeNameConfirmListener implements View.OnClickListener {
	final ChangeUserNameClickListener parent;
	final CustomDialog dialog;
	final CustomDialog.EditTextContent content;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            {@link com.melvodor.nakamap.sdk.ChangeUserNameClickListener}
	 * @param dialog
	 *            {@link com.melvodor.libnakamap.components.CustomDialog}
	 * @param content
	 *            {@link com.melvodor.libnakamap.components.CustomDialog.EditTextContent}
	 */
	ChangeNameConfirmListener(ChangeUserNameClickListener parent,
			CustomDialog dialog, CustomDialog.EditTextContent content) {
		this.parent = parent;
		this.dialog = dialog;
		this.content = content;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();

		// ローディング
		LoadingDialog loading = new LoadingDialog(this.parent.fragment.getActivity());
		loading.setMessage(this.parent.fragment.getActivity().getString(
				ResourceUtils.getResourceId("string", "nakamap_loading_loading")));
		loading.show();

		// 名前を更新
		String userUid = this.parent.args.getString("ARGS_USER_UID");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", this.parent.args.getString("ARGS_TOKEN"));
		// The text is read again below for callback.value. Both reads happen within this one click
		// handler, so the request and the callback see the same string.
		params.put("name", this.content.getText().toString());
        ProfileActivity.ChangeNameCallback callback = new ProfileActivity.ChangeNameCallback(
                this.parent.fragment.getActivity());
        // The user uid from ARGS_USER_UID is not sent in the request; it goes only to the
        // callback.
        callback.userUid = userUid;
        callback.key = "name";
        callback.value = this.content.getText().toString();
        callback.input = this.parent.nameInput;
        callback.setLoading(loading);
		ApiClient.updateProfile(params, callback);
	}
}
