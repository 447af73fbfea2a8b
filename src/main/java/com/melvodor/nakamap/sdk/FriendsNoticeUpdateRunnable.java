/*
 * Applies a confirmed friend-notice toggle on the UI thread. The row's checkbox and the group's
 * session setting both become the inverse of the old value, so true becomes false, and then the
 * loading dialog closes.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomCheckbox;

final class FriendsNoticeUpdateRunnable implements Runnable {
	
	final FriendsNoticeCallback owner;

	FriendsNoticeUpdateRunnable(FriendsNoticeCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((CustomCheckbox) owner.row.getPartView(2)).setChecked(!owner.enabled);
		SessionManager.putGroupSetting(
				"RECIVE_FRIENDS_NOTICE_ENABLED",
				ChatGroupInfoActivity.FriendsNoticeClickListener.accessGroup(owner.parent).uid,
				!owner.enabled);
		owner.progress.dismiss();
	}
}
