/*
 * Broadcast receiver for the chat member screen. It is built with its host activity and hands
 * every intent to its ActivityReceiver superclass unchanged.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

public final class ChatMemberReceiver extends ActivityReceiver {
  final ChatMemberActivity activity;

  public ChatMemberReceiver(ChatMemberActivity activity, Activity hostActivity) {
    super(hostActivity);
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
  }
}
