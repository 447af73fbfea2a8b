/*
 * API callback for the group detail request of the group info screen. A successful reply is cast
 * to a StampResult and handed, on the UI thread, to GroupDetailUpdateRunnable, which fills the
 * owner's icon and text rows, the member list and the activity's group state. Errors go to
 * ErrorHandler together with the activity's account uid and group uid.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;
import com.melvodor.libnakamap.activity.chat.ChatGroupInfoMembersLayout;
import com.melvodor.libnakamap.components.FramedImageLoader;
import com.melvodor.libnakamap.components.ListRow;

/**
 * グループ詳細のAPIが呼ばれた後の処理
 */
public final class GroupDetailCallback extends ApiClient.ApiCallback {

	final ChatGroupInfoActivity activity;
	final FramedImageLoader imageLoader;
	final ListRow.TwoLine line;
	final ChatGroupInfoMembersLayout membersLayout;

	public GroupDetailCallback(final ChatGroupInfoActivity activity, final Context context,
			final FramedImageLoader imageLoader, final ListRow.TwoLine line,
			final ChatGroupInfoMembersLayout membersLayout) {
		super(context);
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.line = line;
		this.membersLayout = membersLayout;
	}

	@Override
	public final void onResponse(final Object res) {
		final ResponseParsers.StampResult result = (ResponseParsers.StampResult) res;
		runOnUiThread(new GroupDetailUpdateRunnable(this, result));
	}

	@Override
	public final void onError(final int errorCode, final String message) {
		ErrorHandler.handle(activity, errorCode, activity.account.uid, activity.groupUid);
	}

}
