/*
 * Runnable for a WallpaperResetCallback. It copies the cached group info for the callback's group
 * and account with the wallpaper set to an empty string and saves it. It then reads the cached
 * group detail and passes it to the activity's setGroupInfo to redraw.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class GroupSettingResetRunnable implements Runnable {
	
	final ChatGroupInfoActivity.WallpaperResetCallback activity;
	
	public GroupSettingResetRunnable(final ChatGroupInfoActivity.WallpaperResetCallback activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		final GroupInfoValue setting = LocalStore.getGroupInfo(
				activity.groupUid, activity.account.uid);
		final GroupInfoValue.Builder builder = new GroupInfoValue.Builder(
				setting);
		builder.wallpaper = "";
		final GroupInfoValue groupSetting = builder.build();
		LocalStore.putGroupInfo(groupSetting,
				activity.account.uid);

		final GroupDetailValue group = LocalStore.getGroupDetail(
				activity.groupUid, activity.account.uid);
		activity.activity.setGroupInfo(group,
				activity.account);

	}
}
