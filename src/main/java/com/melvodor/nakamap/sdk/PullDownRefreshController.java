/*
 * Installs itself as the list's touch listener and follows one gesture at a time through tracking,
 * startY and distance. The header moves only by negative top padding: DOWN arms tracking, MOVE
 * maps travel to padding, and UP or CANCEL may refresh, then resets.
 */
package com.melvodor.nakamap.sdk;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melvodor.libnakamap.components.PullDownOverScrollComponent;

/**
 * Pull to refresh: a list at its top, pulled down, uncovers its header; let go past the threshold
 * it calls refreshListener once. The header then hides again by itself.
 */
public class PullDownRefreshController implements View.OnTouchListener {
    public OnRefreshListener refreshListener;
    private final ListView listView;
    private final PullDownOverScrollComponent header;
    private final int headerHeight;
    /**
     * Pixels, from the nakamap_pull_down_threshold dimension, that distance must reach on release.
     */
    private final int threshold;
    private boolean tracking;
    private float startY;
    /**
     * Half the finger's downward travel, never below 0; 0 means the list still owns the touch.
     */
    private int distance;

    public PullDownRefreshController(ListView listView, PullDownOverScrollComponent header) {
        this.listView = listView;
        this.header = header;
        header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerHeight = header.getMeasuredHeight();
        threshold = listView.getResources().getDimensionPixelSize(ResourceLookup.getIdentifier("dimen", "nakamap_pull_down_threshold"));
        hideHeader();
        listView.setOnTouchListener(this);
    }

    /**
     * The header follows the finger at half its speed. While the header shows, the list does not
     * scroll.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            tracking = atTop();
            startY = event.getY();
            distance = 0;
            // Returning false lets the list see the down event, so ordinary scrolls and clicks
            // start normally.
            return false;
        case MotionEvent.ACTION_MOVE:
            if (!tracking && atTop()) {
                // scrolled back to the top during this touch: the pull starts here
                tracking = true;
                startY = event.getY();
            }
            if (!tracking) {
                return false;
            }
            // A finger 120 px below startY gives 60; moving above startY gives 0.
            int pulled = Math.max(0, (int) ((event.getY() - startY) / 2));
            if (distance == 0 && pulled > 0) {
                // The list forgets the touch, so it neither scrolls nor clicks an item.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                listView.onTouchEvent(cancel);
                cancel.recycle();
            }
            distance = pulled;
            // The padding is distance minus the header height: 0 hides the header, headerHeight
            // shows it whole, and more stretches it.
            header.setPadding(0, distance - headerHeight, 0, 0);
            return distance > 0;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean pulling = distance > 0;
            // A CANCEL never refreshes, even past the threshold.
            if (event.getAction() == MotionEvent.ACTION_UP && distance >= threshold && refreshListener != null) {
                refreshListener.onRefresh();
            }
            tracking = false;
            distance = 0;
            hideHeader();
            // The release is consumed only after a pull, so a plain tap's release still reaches
            // the list.
            return pulling;
        default:
            return false;
        }
    }

    private boolean atTop() {
        // The list is at the top when row 0 is first and not partly scrolled off; an empty list
        // counts as at the top.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    private void hideHeader() {
        header.setPadding(0, -headerHeight, 0, 0);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
