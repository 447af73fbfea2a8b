/*
 * Follows the same flow as ChatGroupJoinCallback, but for a group open response. The difference is
 * in navigation: the page stack is reset, taken back to "/", and the chat page is opened with
 * FLAG_ACTIVITY_CLEAR_TOP. Every error and success path ends by finishing the owner's activity.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvodor.libnakamap.value.GroupDetailValue;

final class ChatGroupOpenCallback extends ApiClient.CallbackAdapter {
	final GroupOpener.Request owner;
	final Account session;

	ChatGroupOpenCallback(GroupOpener.Request owner, Context context, Account session) {
		super(context);
		this.owner = owner;
		this.session = session;
	}

	@Override
	public final void onError(int statusCode, String responseBody) {
		super.onError(statusCode, responseBody);
		this.owner.activity.finish();
	}

	@Override
	public final void onError(Throwable e) {
		super.onError(e);
		this.owner.activity.finish();
	}

	@Override
	public final void onResponse(Object response) {
		GroupDetailValue group = GroupDetailConverter
				.convert(((ApiResponses.GroupOpenResponse) response).group);

		// A null conversion skips the session restore, the save and the navigation; the activity
		// is still finished afterwards.
		if (group != null) {
			// セッションを復元
			AccountStore.setCurrentUser(session);

			// グループを保存
			LocalStore.saveGroup(group, this.session.uid);

			// The chat page is addressed by the path "/chat" plus the group uid and its stream
			// host, the same Bundle the join callback builds.
			Bundle args = new Bundle();
			args.putString("path", "/chat");
			args.putString("gid", group.getUid());
			args.putString("streamHost", group.getStreamHost());
			PageNavigator.reset();
			PageNavigator.backTo("/");
			PageNavigator.openWithFlags(args, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		this.owner.activity.finish();
	}
}
