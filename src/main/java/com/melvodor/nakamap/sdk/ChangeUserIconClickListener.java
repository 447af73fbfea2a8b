/*
 * Starts an icon change from a profile fragment. A click logs the event, then stores the picture
 * type and the token and user uid taken from args under the PROFILE section of LocalStore. Last,
 * it shows the photo picker through the fragment's manager, tagged with the picker class's
 * canonical name.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * アイコンを変更する
 */
public final class ChangeUserIconClickListener implements View.OnClickListener {
	/**
	 * args is read at click time, not at construction, for ARGS_TOKEN and ARGS_USER_UID.
	 */
	final ProfileActivity.ProfileFragment fragment;
	final Bundle args;

	/**
	 * コンストラクタ
	 * 
	 * @param fragment
	 *            {@link com.melvodor.libnakamap.activity.profile.ProfileActivity.ProfileFragment}
	 * @param args
	 *            プロフィールで使う値
	 */
	public ChangeUserIconClickListener(ProfileActivity.ProfileFragment fragment, Bundle args) {
		this.fragment = fragment;
		this.args = args;
	}

	/**
	 * PICTURE_TYPE 1 marks an icon change, while ChangeCoverClickListener writes 0 for the cover.
	 * These values are stored before the picker is shown, and a missing args key stores null.
	 */
	@Override
	public final void onClick(View v) {
		// ログを出力
		EventLogger.log("BUTTON-CHANGE_ICON");

		// 写真選択ダイアログを表示
		LocalStore.put("PROFILE", "PICTURE_TYPE", 1);
		LocalStore.put("PROFILE", "TOKEN", args.getString("ARGS_TOKEN"));
		LocalStore.put("PROFILE", "USER_UID", args.getString("ARGS_USER_UID"));
		PhotoPickerDialog.newInstance(ResourceUtils.getResourceId("string", "nakamap_update_icon"), false, false).show(
				fragment.getFragmentManager(),
				PhotoPickerDialog.class.getCanonicalName());
	}
}
