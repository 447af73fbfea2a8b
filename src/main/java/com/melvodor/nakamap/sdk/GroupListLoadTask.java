/*
 * Background task that pages the account's groups from the server, 20 per request. It writes each
 * page into the cached private list and posts the new rows to the adapter. It stops on a null or
 * short page, or when the signed-in account no longer matches the one it was built for. On an API
 * error it shows the error and posts a reload from the cache, and the progress dialog is hidden in
 * every case.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GroupListLoadTask implements Runnable {
    final GroupListFragment fragment;
    final boolean firstPage;
    final Account account;

    GroupListLoadTask(GroupListFragment fragment, Account account) {
        this.fragment = fragment;
        // This constructor always sets it to true, so paging starts at page 1 and the first page
        // hides the progress dialog.
        this.firstPage = true;
        this.account = account;
    }

    @Override
    public final void run() {
        try {
            int startPage;
            if (this.firstPage) {
                startPage = 1;
            } else {
                startPage = 2;
            }
            int page = startPage;
            // Fetches pages of 20 groups while the same account stays signed in.
            do {
                Map map = new HashMap();
                map.put("token", this.account.token);
                map.put("count", String.valueOf(20));
                map.put("page", String.valueOf(page));
                ResponseParsers.GroupListResult result = ApiRequests.fetchGroups(map);
                // The dialog is hidden as soon as the first page answers, not after the whole
                // list, so later pages arrive without it.
                if (page == startPage && this.firstPage) {
                    this.fragment.hideProgressDialog();
                }
                // Only the first GroupListValue in the response is read.
                List<GroupDetailValue> list = ((GroupListValue) result.group.get(0)).groups;
                for (GroupDetailValue groupDetailValue : list) {
                    String str = "is public: " + groupDetailValue.isPublic();
                }
                if (list != null) {
                    if (page > startPage) {
                        // A later page is kept with the pages before it, so the cache holds the
                        // whole list that a resume shows.
                        List all = new ArrayList(LocalStore.getGroupList("private", this.account.uid).groups);
                        all.addAll(list);
                        result.group.set(0, new GroupListValue("private", this.account.uid, all));
                    }
                    LocalStore.saveGroupList((GroupListValue) result.group.get(0), this.account.uid);
                    // Only this page's groups become rows, and addItems merges them into what the
                    // adapter already shows.
                    List groupItems = BaseGroupListFragment.getGroupItems(this.fragment.context, list);
                    Activity activity = this.fragment.getActivity();
                    // A detached fragment has no screen to update; the pages still reach the cache.
                    if (activity != null) {
                        activity.runOnUiThread(new GroupListUpdateRunnable(this, groupItems));
                    }
                }
                // With 45 groups, page 1 saves 20, page 2 saves 40, and page 3 returns 5 and saves
                // 45, then the loop ends on the short page.
                if (list == null || list.size() < 20) {
                    return;
                }
                // The loop also ends once the current account differs from the captured one, so a
                // switch of account stops further pages.
                page++;
            } while (SessionManager.getCurrentAccount().uid.equals(this.account.uid));
        } catch (ApiRequests.ApiException e) {
            e.printStackTrace();
            Activity activity = this.fragment.getActivity();
            int code = e.getCode();
            e.getErrorMessage();
            ApiClient.showError(activity, code);
            // After an API failure the cached list is shown instead, if the fragment is attached.
            if (activity != null) {
                activity.runOnUiThread(new GroupListReloadRunnable(this));
            }
        } finally {
            // Runs on success, early return and error alike; the dialog may already have been
            // hidden after the first page.
            this.fragment.hideProgressDialog();
        }
    }
}
