/*
 * Confirm handler for the report-user dialog. It dismisses the dialog, shows a loading indicator
 * and sends a reportUser request with the token, the target user and the reason typed into
 * reasonInput. The loading dialog goes to ReportUserCallback through setProgress, and that
 * callback adds no handling beyond what CallbackAdapter provides.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザーを報告するOKボタンのリスナー
 */
public final class ReportUserConfirmListener implements View.OnClickListener {
	final ProfileActivity.ProfileFragment fragment;
	final CustomDialog dialog;
	final Activity activity;
	final String token;
	final String user;
	/**
	 * Read only at click time, so the reason sent is whatever the field holds when OK is pressed.
	 */
	final CustomDialog.EditTextContent reasonInput;

	/**
	 * コンストラクタ
	 * 
	 * @param fragment
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity.ProfileFragment}
	 * @param dialog
	 *            {@link com.melvodor.libnakamap.components.CustomDialog}
	 * @param activity
	 *            {@link android.app.Activity}
	 * @param token
	 *            トークン
	 * @param user
	 *            対象ユーザー
	 * @param reasonInput
	 *            {@link com.melvodor.libnakamap.components.CustomDialog.EditTextContent}
	 */
	public ReportUserConfirmListener(ProfileActivity.ProfileFragment fragment,
			CustomDialog dialog, Activity activity, String token,
			String user, CustomDialog.EditTextContent reasonInput) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.activity = activity;
		this.token = token;
		this.user = user;
		this.reasonInput = reasonInput;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		LoadingDialog loading = new LoadingDialog(this.activity);
		loading.setMessage(this.activity.getString(ResourceUtils.getResourceId("string",
				"nakamap_loading_loading")));
		loading.show();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", this.token);
		params.put("user", this.user);
		params.put("reason", this.reasonInput.getText().toString());
		ApiClient.CallbackAdapter callback = new ReportUserCallback(this, this.activity);
		// Unlike the profile callbacks, which use setLoading, this callback gets the loading
		// dialog through CallbackAdapter's setProgress.
		callback.setProgress(loading);
		ApiClient.reportUser(params, callback);
	}
}
