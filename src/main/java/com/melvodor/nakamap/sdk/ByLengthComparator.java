/*
 * Orders chat list items by the length of their message holder's key, longest first, and breaks
 * ties by reverse string order, so the larger key of two equal-length keys sorts first.
 */
package com.melvodor.nakamap.sdk;

import java.util.Comparator;

final class ByLengthComparator implements Comparator<ChatListAdapter.ChatItem> {
  final ChatListAdapter adapter;

  ByLengthComparator(ChatListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final int compare(ChatListAdapter.ChatItem x, ChatListAdapter.ChatItem y) {
    ChatItemHolder leftHolder = x.message;
    ChatItemHolder rightHolder = y.message;
    String left = leftHolder.key;
    String right = rightHolder.key;
    int leftLength = left.length();
    int rightLength = right.length();
    if (leftLength < rightLength) {
      return 1;
    }
    if (rightLength < leftLength) {
      return -1;
    }
    // Equal lengths: for keys "b" and "a" this returns "a".compareTo("b"), which is negative, so
    // "b" sorts ahead of "a".
    return right.compareTo(left);
  }
}
