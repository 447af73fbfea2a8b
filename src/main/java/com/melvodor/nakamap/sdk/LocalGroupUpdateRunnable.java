/*
 * Replaces the adapter's rows with the cached list on the UI thread. It does so only if rows were
 * built and the account captured by the load task is still signed in.
 */
package com.melvodor.nakamap.sdk;

import java.util.List;

final class LocalGroupUpdateRunnable implements Runnable {
    final LocalGroupLoadTask task;
    final List groupItems;

    LocalGroupUpdateRunnable(LocalGroupLoadTask task, List groupItems) {
        this.task = task;
        this.groupItems = groupItems;
    }

    @Override
    public final void run() {
        Account current = SessionManager.getCurrentAccount();
        if (this.task.account.uid.equals(current.uid) && this.groupItems != null) {
            this.task.fragment.groupAdapter.setItems(this.groupItems);
        }
    }
}
