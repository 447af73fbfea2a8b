/*
 * Edit button handler. It logs the click, finds the ProfileFragment in the activity by the id
 * nakamap_fragment, and switches that fragment into edit mode through startEdit.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * プロフィールを編集する
 */
public final class ProfileEditClickListener implements View.OnClickListener {
	final ProfileActivity activity;

	/**
	 * コンストラクタ
	 *
	 * @param activity
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity}
	 */
	public ProfileEditClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// ログを出力
		EventLogger.log("BUTTON-EDIT_PROFILE");

		// 編集モードに変更
		ProfileActivity.ProfileFragment fragment = ((ProfileActivity.ProfileFragment) this.activity
				.getSupportFragmentManager().findFragmentById(
						ResourceUtils.getResourceId("id", "nakamap_fragment")));
		// The fragment must already be attached under that id. Unlike in ProfileUpdateRunnable,
		// this call has no null check before it.
		fragment.startEdit();
	}
}
