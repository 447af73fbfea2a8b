/*
 * Click listener for the add-friend action on a profile. It logs the press and shows a
 * confirmation dialog whose OK and Cancel listeners each receive this listener and the dialog.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomDialog;
import com.melvodor.libnakamap.components.ListRow;

/**
 * 友達追加のリスナー
 */
public final class ProfileAddFriendClickListener implements View.OnClickListener {
	/**
	 * Package-private, so the confirm and cancel listeners, given this object, can read these
	 * fields.
	 */
	final ProfileActivity activity;
	final String userId;
	final ListRow row;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity}
	 * @param userId
	 *            ユーザーID
	 * @param row
	 *            {@link com.melvodor.libnakamap.components.ListRow}
	 */
	public ProfileAddFriendClickListener(ProfileActivity activity, String userId,
			ListRow row) {
		this.activity = activity;
		this.userId = userId;
		this.row = row;
	}

	/**
	 * Asks for confirmation before adding. OK and Cancel each get a listener that holds this
	 * dialog so they can dismiss it. No request is sent until OK is pressed.
	 */
	@Override
	public final void onClick(View v) {
		// ログを出力
		EventLogger.log("BUTTON-ADD_FRIEND");

		// 確認ダイアログ
		CustomDialog dialog = CustomDialog.createMessageDialog(this.activity,
				this.activity.getString(ResourceUtils.getResourceId("string", "nakamap_add_to_contacts")));
		// The button texts come from the platform's ok and cancel strings, so they follow the
		// device language.
		dialog.setPositiveButton(this.activity.getString(android.R.string.ok),
				new AddFriendConfirmListener(this, dialog));
		dialog.setNegativeButton(
				this.activity.getString(android.R.string.cancel),
				new AddFriendCancelListener(this, dialog));
		dialog.show();
	}
}
