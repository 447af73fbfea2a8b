/*
 * Click handler for one stamp tab. Using the index fixed at construction, it selects that tab,
 * shows its page, scrolls to that tab and saves it as the last page.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampTabClickListener implements View.OnClickListener {
    final StampActivity activity;
    final int index;

    public StampTabClickListener(StampActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        this.activity.selectTab(this.index);
        this.activity.showPage(this.index);
        this.activity.scrollTabTo(this.index);
        StampActivity.saveLastPage(this.index);
    }
}
