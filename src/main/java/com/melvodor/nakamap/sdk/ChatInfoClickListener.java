/*
 * Click handler that asks the Navigator to open the chat info screen for one group, passing the
 * path and the group id in a Bundle.
 */
package com.melvodor.nakamap.sdk;

import android.os.Bundle;
import android.view.View;

import com.melvodor.libnakamap.activity.chat.ChatActivity;

public final class ChatInfoClickListener implements View.OnClickListener {
  final ChatActivity activity;
  final String groupId;

  public ChatInfoClickListener(ChatActivity activity, String groupId) {
    this.activity = activity;
    this.groupId = groupId;
  }

  @Override
  public final void onClick(View v) {
    Bundle data = new Bundle();
    data.putString("path", "/chat/info");
    data.putString("gid", groupId);
    Navigator.navigate(data);
  }
}
