/*
 * Callback for the request that toggles news notices for a group. It keeps the settings row, the
 * value held before the toggle and the loading dialog. On a successful reply it posts
 * NewsNoticeUpdateRunnable to the activity's UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.components.ListRow;

public final class NewsNoticeCallback extends ApiClient.ResponseCallback {
	
	final ChatGroupInfoActivity.NewsNoticeClickListener parent;
	final ListRow row;
	final boolean enabled;
	final LoadingDialog progress;

	public NewsNoticeCallback(final ChatGroupInfoActivity.NewsNoticeClickListener parent, final Context context,
			 final ListRow row, final boolean enabled, final LoadingDialog progress) {
		super(context);
		this.parent = parent;
		this.row = row;
		this.enabled = enabled;
		this.progress = progress;
	}
	
	@Override
	public final void onResponse(final Object res) {
		ChatGroupInfoActivity.NewsNoticeClickListener.accessActivity(parent).runOnUiThread(new NewsNoticeUpdateRunnable(this));
	}
}
