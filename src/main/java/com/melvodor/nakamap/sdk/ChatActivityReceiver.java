/*
 * Broadcast receiver tied to a chat screen. It keeps a reference to that screen but hands every
 * broadcast straight to the base receiver, which was built around the host activity.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatActivityReceiver extends ActivityReceiver {
    final ChatActivity activity;

    public ChatActivityReceiver(ChatActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
