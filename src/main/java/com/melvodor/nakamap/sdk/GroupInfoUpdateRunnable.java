/*
 * Runnable that passes a group detail value, together with the account kept by a
 * GroupInfoCallback, to that callback's activity so the group info screen redraws from it.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.value.GroupDetailValue;

public final class GroupInfoUpdateRunnable implements Runnable {
	
	final ChatGroupInfoActivity.GroupInfoCallback activity;
	final GroupDetailValue groupDetail;
	
	public GroupInfoUpdateRunnable(final ChatGroupInfoActivity.GroupInfoCallback activity, final GroupDetailValue groupDetail) {
		this.activity = activity;
		this.groupDetail = groupDetail;
	}
	
	@Override
	public final void run() {
		activity.activity.setGroupInfo(groupDetail, activity.account);
	}
}
