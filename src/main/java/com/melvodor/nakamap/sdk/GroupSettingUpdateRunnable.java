/*
 * Stores a new group wallpaper taken from a WallpaperResult. The cached group info for the
 * callback's group and account is copied with the returned wallpaper value and written back. The
 * cached group detail is then read and passed to the activity's setGroupInfo, after the info is
 * saved.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class GroupSettingUpdateRunnable implements Runnable {
	
	final ChatGroupInfoActivity.WallpaperUpdateCallback activity;
	final ResponseParsers.WallpaperResult request;
	
	public GroupSettingUpdateRunnable(final ChatGroupInfoActivity.WallpaperUpdateCallback activity, final ResponseParsers.WallpaperResult request) {
		this.activity = activity;
		this.request = request;
	}
	
	@Override
	public final void run() {
		final GroupInfoValue setting = LocalStore.getGroupInfo(
				activity.groupUid, activity.account.uid);
		final GroupInfoValue.Builder builder = new GroupInfoValue.Builder(
				setting);
		builder.wallpaper = request.wallpaper;
		final GroupInfoValue groupSetting = builder.build();
		LocalStore.putGroupInfo(groupSetting,
				activity.account.uid);

		final GroupDetailValue group = LocalStore.getGroupDetail(
				activity.groupUid, activity.account.uid);
		activity.activity.setGroupInfo(group,
				activity.account);
	}
}
