/*
 * Applies a confirmed news-notice toggle on the UI thread. The row's checkbox and the group's
 * session setting both take the inverse of the old value, so false becomes true, and then the
 * loading dialog closes.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.CustomCheckbox;

final class NewsNoticeUpdateRunnable implements Runnable {
	
	final NewsNoticeCallback owner;

	NewsNoticeUpdateRunnable(NewsNoticeCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		((CustomCheckbox) owner.row.getPartView(2)).setChecked(!owner.enabled);
		SessionManager.putGroupSetting(
				"RECIVE_NEWS_NOTICE_ENABLED",
				ChatGroupInfoActivity.NewsNoticeClickListener.accessGroup(owner.parent).uid,
				(!owner.enabled));
		owner.progress.dismiss();
	}
}
