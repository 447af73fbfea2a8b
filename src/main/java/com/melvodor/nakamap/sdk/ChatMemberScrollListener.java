/*
 * Scroll listener for the member list. It requests the next page once the list is scrolled to its
 * last item and more members are expected, and shows a loading footer while the page loads.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.widget.AbsListView;

import com.melvodor.libnakamap.activity.chat.ChatMemberActivity;

/**
 * メンバー一覧をスクロールした時の更新処理
 */
public final class ChatMemberScrollListener implements AbsListView.OnScrollListener {
  final ChatMemberActivity activity;

  public ChatMemberScrollListener(ChatMemberActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // do nothing
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
    // Example: 8 items visible starting at item 12 (12 + 8 = 20) of 20 total, with 19 loaded out
    // of 150, triggers a load. A total of 0 means no count is known yet, so loading is allowed
    // then too.
    boolean shouldLoad = firstVisibleItem + visibleItemCount == totalItemCount
        && (ChatMemberActivity.getAdapter(activity).getCount() < ChatMemberActivity.getTotalCount(activity)
            || ChatMemberActivity.getTotalCount(activity) == 0);
    if (shouldLoad) {
      AbsListView.LayoutParams l = (AbsListView.LayoutParams)
          ChatMemberActivity.getFooterView(activity).getLayoutParams();
      // A 1-pixel footer was collapsed after the last page, so its saved full height is restored.
      // Otherwise the current height is saved for later use.
      if (l.height == 1) {
        l.height = ChatMemberActivity.getFooterHeight(activity);
        ChatMemberActivity.getFooterView(activity).setLayoutParams(l);
      } else {
        ChatMemberActivity.setFooterHeight(activity, l.height);
      }
      ChatMemberActivity.getFooterView(activity).setVisibility(View.VISIBLE);

      // Calling this repeatedly is harmless, because the loader skips a cursor it has already
      // requested.
      ChatMemberActivity.getMemberLoader(activity).loadNextPage();
    }
  }
}
