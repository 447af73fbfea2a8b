/*
 * Tap listener for the light box that sets the bound flag on the tapped view's chat item.
 * LightBoxOpenListener clears the same flag when the box opens.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.LightBox;

final class CloseCallbackListener implements LightBox.OnTapListener {
  final ChatListAdapter adapter;

  CloseCallbackListener(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onTap(View v) {
    ChatListAdapter.ChatItem tag = (ChatListAdapter.ChatItem) v.getTag();
    tag.bound = true;
  }
}
