/*
 * Receives the reply to a chat posted from the chat screen. After the base callback's own
 * handling, it casts the result and posts a ChatMessageTask, with itself as owner, to the UI
 * thread.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

/**
 * Callback of a chat posted from the chat screen itself: the reply's message is appended to the
 * list and the screen leaves its sending state (ChatMessageTask).
 */
public class ChatMessageSender extends ApiClient.ResponseCallback {
    final ChatActivity activity;

    public ChatMessageSender(final ChatActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(final Object result) {
        super.onResponse(result);
        runOnUiThread(new ChatMessageTask(this, (ApiResponse.StampResult) result));
    }
}
