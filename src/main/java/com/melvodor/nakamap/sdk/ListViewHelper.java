/*
 * Holds one setup step shared by the SDK's list views.
 */
package com.melvodor.nakamap.sdk;

import android.graphics.Color;
import android.widget.ListView;

/**
 * Lets the SDK's lists scroll over the screen's background.
 */
final class ListViewHelper {

    private ListViewHelper() {
    }

    static void configure(final ListView listView) {
        // A transparent cache hint keeps the list from painting a solid colour behind rows while
        // it scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
        // With no scrolling cache, rows are drawn live over the background during a scroll.
        listView.setScrollingCacheEnabled(false);
    }
}
