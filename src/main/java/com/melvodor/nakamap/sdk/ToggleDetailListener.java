/*
 * Click handler that flips a chat item's deletable flag, shows or hides its detail view to match,
 * then notifies the adapter so the list redraws.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

final class ToggleDetailListener implements View.OnClickListener {
  final ChatListAdapter adapter;

  ToggleDetailListener(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    ChatListAdapter.ChatItem tag = (ChatListAdapter.ChatItem) v.getTag();
    tag.deletable = !tag.deletable;
    tag.holder.detailView.setVisibility(tag.deletable ? View.VISIBLE : View.GONE);
    adapter.notifyDataSetChanged();
  }
}
