/*
 * Applies one chat event to the member list. A "location" event replaces the sender's entry, a
 * "part" event removes it, and any other type is ignored.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

final class ChatPartEventTask implements Runnable {
  final ChatEvent message;
  final ChatMessageListener outer;

  ChatPartEventTask(ChatMessageListener outer, ChatEvent message) {
    this.outer = outer;
    this.message = message;
  }

  @Override
  public final void run() {
    String type = message.type;
    if ("location".equals(type)) {
      Account member = message.account;
      ChatMemberActivity.getAdapter(outer.activity).updateMember(member);
    } else if ("part".equals(type)) {
      Account member = message.account;
      boolean removed = ChatMemberActivity.getAdapter(outer.activity).removeMember(member);
      // The activity is told only when an entry with that uid was actually present and removed.
      if (removed) {
        ChatMemberActivity.onMemberRemoved(outer.activity);
      }
    }
  }
}
