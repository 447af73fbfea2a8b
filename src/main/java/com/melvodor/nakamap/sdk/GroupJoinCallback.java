/*
 * Completes a join of the host app's group. On success it converts the reply's group, stores it
 * under the account's uid and navigates to the group's chat with the gid, stream host and pending
 * message. Any error reply posts a NakamapRefreshRunnable to the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.os.Bundle;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.nakamap.sdk.activity.NakamapActivity;

/**
 * Handles the reply to joining the host app's group (its ex id) after the terms were accepted:
 * the joined group is kept and its chat opens with the pending message; a group the server does
 * not know shows the not-found dialog.
 */
public final class GroupJoinCallback extends ApiClient.ResponseCallback {
    final NakamapActivity activity;
    final Account account;
    final String message;

    public GroupJoinCallback(NakamapActivity activity, Context context, Account account, String message) {
        super(context);
        this.activity = activity;
        this.account = account;
        this.message = message;
    }

    @Override
    public final void onError(int code, String body) {
        // Every code and body lead to the same runnable; the base callback's onError(int, String)
        // is not called.
        runOnUiThread(new NakamapRefreshRunnable(this));
    }

    @Override
    public final void onResponse(Object response) {
        // The base handling runs before the group is stored and the chat opens.
        super.onResponse(response);
        GroupDetailValue group = GroupDetailConverter.convert(((ApiResponses.GroupJoinResponse) response).group);
        LocalStore.saveGroup(group, account.uid);

        Bundle args = new Bundle();
        args.putString("path", "/chat");
        args.putString("gid", group.getUid());
        args.putString("streamHost", group.getStreamHost());
        // Read by the chat screen as the text to send.
        args.putString("EXTRA_MESSAGE", message);
        Navigator.open(args);
    }
}
