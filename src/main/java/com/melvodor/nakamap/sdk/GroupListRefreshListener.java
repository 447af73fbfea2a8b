/*
 * Passes the pull-down controller's refresh gesture on to the fragment's startRefresh.
 */
package com.melvodor.nakamap.sdk;

final class GroupListRefreshListener implements PullDownRefreshController.OnRefreshListener {
    final GroupListFragment fragment;

    GroupListRefreshListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.startRefresh();
    }
}
