/*
 * Orders accounts by uid using String.compareTo. ChatMemberAdapter uses it as the key order for
 * its binary searches.
 */
package com.melvodor.nakamap.sdk;

import java.util.Comparator;

/**
 * Orders members by their id.
 * @see ChatMemberAdapter
 */
final class MemberNameComparator implements Comparator<Account> {
  final ChatMemberAdapter adapter;

  MemberNameComparator(ChatMemberAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final int compare(Account lhs, Account rhs) {
    return lhs.uid.compareTo(rhs.uid);
  }
}
