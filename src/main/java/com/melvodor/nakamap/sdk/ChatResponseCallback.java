/*
 * Passes a chat ItemsResult response to ProfileUpdateTask through the base class's runOnUiThread;
 * errors fall to the base class's handling.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatResponseCallback
extends ApiClient.ApiCallback {
    final ChatActivity activity;

    public ChatResponseCallback(ChatActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        ResponseParsers.ItemsResult result = (ResponseParsers.ItemsResult)response;
        // The response must be an ItemsResult or this cast throws.
        this.runOnUiThread(new ProfileUpdateTask(this, result));
    }
}
