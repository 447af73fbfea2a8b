/*
 * Comparator the group list adapter uses to sort rows by each group's last-updated time. Equal
 * times compare as 0, and Collections.sort is stable, so groups with equal times keep their
 * existing order.
 */
package com.melvodor.nakamap.sdk;

import java.util.Comparator;

// Orders groups by most recent update first.
final class GroupComparator implements Comparator<BaseGroupListFragment.GroupItem> {
    final GroupListFragment.GroupListAdapter adapter;

    GroupComparator(GroupListFragment.GroupListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(BaseGroupListFragment.GroupItem lhs, BaseGroupListFragment.GroupItem rhs) {
        if (lhs.group.getLastUpdatedAt() < rhs.group.getLastUpdatedAt()) {
            return 1;
        }
        if (lhs.group.getLastUpdatedAt() > rhs.group.getLastUpdatedAt()) {
            return -1;
        }
        return 0;
    }
}
