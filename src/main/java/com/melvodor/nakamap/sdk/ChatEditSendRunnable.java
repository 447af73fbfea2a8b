/*
 * Sends a chat message once a join has finished, using the button, group and account stored on the
 * join callback.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;

public final class ChatEditSendRunnable implements Runnable {
    final ChatEditActivity.JoinCallback task;

    public ChatEditSendRunnable(ChatEditActivity.JoinCallback callback) {
        task = callback;
    }

    @Override
    public final void run() {
        // The button is disabled first, so the user cannot send again while this submission runs.
        task.button.setEnabled(false);
        task.activity.submitChat(task.group, task.account);
    }
}
