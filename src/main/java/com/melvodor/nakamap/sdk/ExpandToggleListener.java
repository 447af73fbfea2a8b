/*
 * Click handler that flips a chat item's deletable flag, shows or hides its detail view to match,
 * then refreshes the list so rows rebind.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class ExpandToggleListener implements View.OnClickListener {
  final ChatListAdapter adapter;

  ExpandToggleListener(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    ChatListAdapter.ChatItem tag = (ChatListAdapter.ChatItem) v.getTag();
    tag.deletable = !tag.deletable;
    int vTag = tag.deletable ? View.VISIBLE : View.GONE;
    tag.holder.detailView.setVisibility(vTag);
    adapter.notifyDataSetChanged();
  }
}
