/*
 * Background task that turns the cached private group list into rows and posts them to the UI
 * thread for a full replace.
 */
package com.melvodor.nakamap.sdk;

import java.util.List;

final class LocalGroupLoadTask implements Runnable {
    final GroupListFragment fragment;
    final Account account;

    LocalGroupLoadTask(GroupListFragment fragment, Account account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public final void run() {
        // The cache read uses whichever account is current when this runs, while
        // LocalGroupUpdateRunnable checks the account captured at submit time.
        List groups = LocalStore.getGroupList("private", SessionManager.getCurrentAccount().uid).groups;
        List groupItems = BaseGroupListFragment.getGroupItems(this.fragment.context, groups);
        // Nothing is posted once the fragment has detached.
        if (this.fragment.getActivity() != null && groupItems != null) {
            this.fragment.getActivity().runOnUiThread(new LocalGroupUpdateRunnable(this, groupItems));
        }
    }
}
