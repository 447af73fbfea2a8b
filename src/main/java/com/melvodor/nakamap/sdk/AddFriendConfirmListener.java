/*
 * Confirm handler for the add-friend dialog. It closes the dialog, shows a loading indicator and
 * sends an addContacts request for the user held by the parent ProfileAddFriendClickListener. The
 * loading dialog and the parent's row are passed to ProfileActivity.AddFriendCallback, which
 * receives the result of the request.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 友達追加のリスナー
 */
final class AddFriendConfirmListener implements View.OnClickListener {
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
	AddFriendConfirmListener(ProfileAddFriendClickListener parent,
			CustomDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The confirmation dialog is dismissed first, so it is gone before the loading indicator
		// appears over the activity.
		this.dialog.dismiss();
		LoadingDialog loading = new LoadingDialog(this.parent.activity);
		loading.setMessage(this.parent.activity.getString(ResourceUtils.getResourceId("string",
				"nakamap_loading_loading")));
		loading.show();

		Map<String, Object> params = new HashMap<String, Object>();
		// The token comes from AccountStore's logged-in user, not from the parent listener.
		params.put("token", AccountStore.getLoginUser().token);
		params.put("users", this.parent.userId);
        ProfileActivity.AddFriendCallback callback = new ProfileActivity.AddFriendCallback(
                this.parent.activity);
        callback.loading = loading;
        callback.row = this.parent.row;
		ApiClient.addContacts(params, callback);
	}
}
