/*
 * Applies fetched stamp items. It first passes them to StampActivity.cacheStampItems, then shows
 * the same list through the activity held by the callback that created this runnable.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

final class StampResponseRunnable implements Runnable {
    final StampResponseCallback listener;
    final ApiResponses.ItemsResult result;

    StampResponseRunnable(StampResponseCallback listener, ApiResponses.ItemsResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        StampActivity.cacheStampItems(this.result.items);
        this.listener.activity.showStampItems(this.result.items);
    }
}
