/*
 * Applies one page of members to the member screen on the UI thread. It stores the total count,
 * hides the loading footer and shrinks it to 1 pixel, appends the members and records whether more
 * remain.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

final class ChatMemberListUpdater implements Runnable {
  final ChatMemberResponseHandler outer;
  final ApiResponse.StampResult result;

  ChatMemberListUpdater(ChatMemberResponseHandler outer, ApiResponse.StampResult result) {
    this.outer = outer;
    this.result = result;
  }

  @Override
  public final void run() {
    ChatMemberActivity.setTotalCount(outer.activity, result.stamps.memberCount);
    ChatMemberActivity.getFooterView(outer.activity).setVisibility(View.GONE);
    AbsListView.LayoutParams l = (AbsListView.LayoutParams)
        ChatMemberActivity.getFooterView(outer.activity).getLayoutParams();
    // A height of 1 marks the footer as collapsed; the scroll listener checks for it and restores
    // the saved height before the next load.
    l.height = 1;
    ChatMemberActivity.getFooterView(outer.activity).setLayoutParams(l);
    ChatMemberActivity.getAdapter(outer.activity).addMembers(result.stamps.members);
    ChatMemberActivity.getAdapter(outer.activity).setShowFooter(result.stamps.hasMore);
  }
}
