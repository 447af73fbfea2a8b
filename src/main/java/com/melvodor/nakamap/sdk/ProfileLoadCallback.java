/*
 * Handles a user-fetch response. It saves the returned user to LocalStore and then hands the
 * screen update to ProfileUpdateRunnable through runOnUiThread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * ユーザー情報取得のコールバック
 */
public final class ProfileLoadCallback extends ApiClient.CallbackAdapter {
	final ProfileActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity}
	 * @param context
	 *            {@link android.content.Context}
	 */
	public ProfileLoadCallback(ProfileActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object response) {
		ApiResponses.UserResponse res = (ApiResponses.UserResponse) response;
		// Saving comes before the UI update is queued, so the stored user is already current when
		// the screen refreshes.
		LocalStore.saveUser(res.user);
		runOnUiThread(new ProfileUpdateRunnable(this, res));
	}
}
