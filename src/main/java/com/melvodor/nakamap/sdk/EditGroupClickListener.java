/*
 * Click handler in chat that opens the group edit screen through Navigator. It passes this group's
 * detail, the chat's stamp count and the message extra from the chat's launching intent.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class EditGroupClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final String gid;

    public EditGroupClickListener(ChatActivity chatActivity, String gid) {
        this.activity = chatActivity;
        this.gid = gid;
    }

    @Override
    public final void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("path", "/chat/edit");
        // The detail comes from the local cache rather than the server, keyed by gid and the
        // current account's uid.
        args.putParcelable("EXTRA_GROUP_DETAIL_VALUE", LocalStore.getGroupDetail(this.gid, SessionManager.getCurrentAccount().uid));
        args.putInt("EXTRA_STAMP_COUNT", ChatActivity.getStampCount(this.activity));
        args.putString("EXTRA_MESSAGE", this.activity.getIntent().getStringExtra("EXTRA_MESSAGE"));
        Navigator.open(args);
    }
}
