/*
 * Receives chat events for the member screen and hands each one to a ChatPartEventTask, which runs
 * on the activity's UI thread where the adapter is changed.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class ChatMessageListener implements MessageListener {
  final ChatMemberActivity activity;

  public ChatMessageListener(ChatMemberActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onMessage(ChatEvent message) {
    activity.runOnUiThread(new ChatPartEventTask(this, message));
  }
}
