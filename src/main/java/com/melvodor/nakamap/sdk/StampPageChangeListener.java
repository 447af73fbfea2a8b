/*
 * Keeps the stamp tabs in step with swiping. When a page is selected it records the position in
 * StampActivity.selectedPage and refreshes the pager adapter. It then selects and scrolls to the
 * matching tab, saves the page through saveLastPage, and tells the adapter the selected page.
 */
package com.melvodor.nakamap.sdk;

import android.support.v4.view.ViewPager;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampPageChangeListener implements ViewPager.OnPageChangeListener {
    final StampActivity activity;

    public StampPageChangeListener(StampActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The static field is set before notifyDataSetChanged, so anything reading it during that
        // refresh sees the new page.
        StampActivity.selectedPage = position;
        StampActivity.getPagerAdapter(this.activity).notifyDataSetChanged();
        this.activity.selectTab(position);
        this.activity.scrollTabTo(position);
        StampActivity.saveLastPage(position);
        StampActivity.getPagerAdapter(this.activity).setSelectedPage(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
