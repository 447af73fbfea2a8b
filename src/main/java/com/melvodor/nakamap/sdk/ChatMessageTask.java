/*
 * Runnable that finishes a chat send: it tells the sender's chat activity that the send is
 * complete, then appends the returned stamp message to that activity's chat list.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

final class ChatMessageTask implements Runnable {
    final ChatMessageSender outer;
    final ApiResponse.StampResult message;

    ChatMessageTask(ChatMessageSender sender, ApiResponse.StampResult result) {
        outer = sender;
        message = result;
    }

    @Override
    public final void run()
    {
        // onSendComplete runs before the append, so the activity is told the send finished even if
        // the append then throws.
        outer.activity.onSendComplete();
        ChatActivity.getChatListView(outer.activity).appendMessage(message.stamps.message);
    }
}
