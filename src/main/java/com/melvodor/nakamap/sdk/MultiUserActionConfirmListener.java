/*
 * Confirm handler that dismisses its dialog, shows a loading indicator and sends a blockUsers
 * request for the users string given at construction, along with the given token.
 * ProfileActivity.MultiUserActionCallback receives the loading dialog before the request is sent,
 * so the dialog is already attached whenever the response arrives.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザーに対するアクションのOKボタンのリスナー
 */
public final class MultiUserActionConfirmListener implements View.OnClickListener {
	final ProfileActivity.ProfileFragment fragment;
	final CustomDialog dialog;
	final Activity activity;
	final String token;
	final String users;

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
	 * @param users
	 *            ユーザー
	 */
	public MultiUserActionConfirmListener(ProfileActivity.ProfileFragment fragment,
			CustomDialog dialog, Activity activity, String token,
			String users) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.activity = activity;
		this.token = token;
		this.users = users;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		LoadingDialog loading = new LoadingDialog(this.activity);
		loading.setMessage(this.activity.getString(ResourceUtils.getResourceId("string",
				"nakamap_loading_loading")));
		loading.show();

        ProfileActivity.MultiUserActionCallback callback = new ProfileActivity.MultiUserActionCallback(
                this.activity);
        callback.setLoading(loading);

		Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", this.token);
		// users is passed on unchanged as a single String; this listener does no splitting or
		// checking of it.
		params.put("users", this.users);

		ApiClient.blockUsers(params, callback);
	}
}
