/*
 * Confirm handler that dismisses its dialog, shows a loading indicator and sends a kickMember
 * request built from the token, group uid and target user given at construction. All request
 * values are fixed when the listener is created, so they reflect the state at the moment the
 * dialog was set up. The loading dialog goes to ProfileActivity.BlockUserCallback, which handles
 * the outcome of the request.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 選択したユーザーをグループから削除するOKボタンのリスナー
 */
public final class BlockUserConfirmListener implements View.OnClickListener {
	final ProfileActivity.ProfileFragment fragment;
	final CustomDialog dialog;
	/**
	 * Serves as the context for both the loading dialog and the callback.
	 */
	final Activity activity;
	final String token;
	final String uid;
	final String targetUser;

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
	 * @param uid
	 *            グループID
	 * @param targetUser
	 *            ターゲットユーザー
	 */
	public BlockUserConfirmListener(ProfileActivity.ProfileFragment fragment,
			CustomDialog dialog, Activity activity, String token,
			String uid, String targetUser) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.activity = activity;
		this.token = token;
		this.uid = uid;
		this.targetUser = targetUser;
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
		params.put("uid", this.uid);
		// The request key is target_user, while the field is targetUser. The uid entry carries the
		// value the constructor docs describe as the group id.
		params.put("target_user", this.targetUser);
        ProfileActivity.BlockUserCallback callback = new ProfileActivity.BlockUserCallback(
                this.activity);
        callback.setLoading(loading);
		ApiClient.kickMember(params, callback);
	}
}
