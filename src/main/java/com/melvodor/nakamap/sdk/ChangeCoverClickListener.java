package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;

/**
 * カバーを変更する
 */
public final class ChangeCoverClickListener implements View.OnClickListener {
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
	public ChangeCoverClickListener(ProfileActivity.ProfileFragment fragment, Bundle args) {
		this.fragment = fragment;
		this.args = args;
	}

	/**
	 * PICTURE_TYPE 0 marks a cover change, while ChangeUserIconClickListener writes 1 for the icon.
	 * These values are stored before the picker is shown, and a missing args key stores null.
	 */
	@Override
	public final void onClick(View v) {
		// ログを出力
		EventLogger.log("BUTTON-CHANGE_COVER");

		// 写真選択ダイアログを表示
		LocalStore.put("PROFILE", "PICTURE_TYPE", 0);
		LocalStore.put("PROFILE", "TOKEN", args.getString("ARGS_TOKEN"));
		LocalStore.put("PROFILE", "USER_UID", args.getString("ARGS_USER_UID"));
		PhotoPickerDialog.newInstance(ResourceUtils.getResourceId("string", "nakamap_update_cover"), false, false).show(
				fragment.getFragmentManager(),
				PhotoPickerDialog.class.getCanonicalName());
	}
}
