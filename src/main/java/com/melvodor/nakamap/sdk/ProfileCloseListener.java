/*
 * Close button handler that finishes the profile activity it was given, with no logging and no
 * confirmation. Android then returns to whatever lies below it in the back stack.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * プロフィール画面を閉じる
 */
public final class ProfileCloseListener implements View.OnClickListener {
	final ProfileActivity activity;

	/**
	 * コンストラクタ
	 *
	 * @param activity
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity}
	 */
	public ProfileCloseListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
