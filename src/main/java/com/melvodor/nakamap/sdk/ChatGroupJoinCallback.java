/*
 * Handles the result of a group join request. On success it converts the returned group, restores
 * the given session as the current user, saves the group under that session's uid and navigates to
 * the group's chat page. On every outcome, including both error callbacks, the owner's activity is
 * finished.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.value.GroupDetailValue;

final class ChatGroupJoinCallback extends ApiClient.CallbackAdapter {
	final GroupOpener.Request owner;
	final Account session;

	ChatGroupJoinCallback(GroupOpener.Request owner, Context context, Account session) {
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
				.convert(((ApiResponses.GroupJoinResponse) response).group);

		// If conversion yields null, the session, storage and navigation are left unchanged, but
		// the activity is still finished below.
		if (group != null) {
			// セッションを復元
			AccountStore.setCurrentUser(session);

			// グループを保存
			LocalStore.saveGroup(group, this.session.uid);

			Bundle args = new Bundle();
			args.putString("path", "/chat");
			args.putString("gid", group.getUid());
			args.putString("streamHost", group.getStreamHost());
			PageNavigator.clearTo("/");
			PageNavigator.open(args);
		}

		this.owner.activity.finish();
	}
}
