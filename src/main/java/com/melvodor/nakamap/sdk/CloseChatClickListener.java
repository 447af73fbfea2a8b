/*
 * Click listener that closes the chat edit screen by finishing its activity. Nothing is saved
 * before the screen closes.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;

public final class CloseChatClickListener implements View.OnClickListener {
    final ChatEditActivity activity;

    public CloseChatClickListener(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
