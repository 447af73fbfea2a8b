/*
 * UI-thread fallback after a failed server load. It reloads groups from the cache, but only if the
 * task's account is still signed in.
 */
package com.melvodor.nakamap.sdk;

final class GroupListReloadRunnable implements Runnable {
    final GroupListLoadTask task;

    GroupListReloadRunnable(GroupListLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (SessionManager.getCurrentAccount().uid.equals(this.task.account.uid)) {
            this.task.fragment.loadLocalGroups();
        }
    }
}
