/*
 * Runnable that turns the chat editor's send button back on. It reaches the button through the
 * activity held by the shared callback.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;

final class EnableButtonRunnable implements Runnable {
    final ChatEditCallback host;

    EnableButtonRunnable(ChatEditCallback callback) {
        host = callback;
    }

    @Override
    public final void run() {
        ChatEditActivity.getSendButton(host.activity).setEnabled(true);
    }
}
