/*
 * Merges one fetched page of rows into the adapter on the UI thread. Pages for an account that is
 * no longer current are dropped, so one account's groups never show under another.
 */
package com.melvodor.nakamap.sdk;

import java.util.List;

final class GroupListUpdateRunnable implements Runnable {
    final GroupListLoadTask task;
    final List groupItems;

    GroupListUpdateRunnable(GroupListLoadTask task, List groupItems) {
        this.task = task;
        this.groupItems = groupItems;
    }

    @Override
    public final void run() {
        if (SessionManager.getCurrentAccount().uid.equals(this.task.account.uid)) {
            this.task.fragment.groupAdapter.addItems(this.groupItems);
        }
    }
}
