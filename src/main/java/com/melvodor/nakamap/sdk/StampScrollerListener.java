/*
 * Forwards scroll changes of the stamp scroller to StampActivity only when both the offset and the
 * maximum are zero. For example, (0, 0) triggers onScrollerAtStart but (0, 120) does not.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.components.HorizontalElementScroller;

public final class StampScrollerListener implements HorizontalElementScroller.OnScrollListener {
    final StampActivity activity;

    public StampScrollerListener(StampActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged(int scrollX, int maxScrollX) {
        // Only when the scroller is back at its start
        if (scrollX == 0 && maxScrollX == 0) {
            this.activity.onScrollerAtStart();
        }
    }
}
