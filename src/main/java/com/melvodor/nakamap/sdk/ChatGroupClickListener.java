/*
 * A click builds a navigation bundle from the stored group id and the chat info path and hands it
 * to Navigator.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * Opens the chat info screen for the given gid. The activity is held but not used.
 */
public final class ChatGroupClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final String gid;

    public ChatGroupClickListener(ChatActivity activity, String gId) {
        this.activity = activity;
        this.gid = gId;
    }

    @Override
    public final void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putString("gid", this.gid);
        extras.putString("path", "/chat/info");
        // Navigator picks the screen from "path"; a null gid is passed on as it is.
        Navigator.navigate(extras);
    }
}
