/*
 * Click listener tied to a chat list adapter; its click handler only reads the clicked view's tag.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class TagReadClickListener implements View.OnClickListener {
  final ChatListAdapter adapter;

  TagReadClickListener(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    v.getTag();
  }
}
