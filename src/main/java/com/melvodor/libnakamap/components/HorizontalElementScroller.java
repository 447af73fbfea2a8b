/*
 * Extends HorizontalScrollView to pass every scroll change to one listener, together with the
 * current offset and the largest offset the content allows.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip that reports each scroll with how far it can scroll at most.
 */
public class HorizontalElementScroller extends HorizontalScrollView {
    private OnScrollListener onScrollListener;

    public HorizontalElementScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // The scroll view holds at most one child, its content; with none, the maximum is 0.
            // For example, content 900 pixels wide in a 300-pixel view gives 600, which is the
            // offset at the far right. Clamping to 0 covers content narrower than the view.
            int content = getChildCount() == 0 ? 0 : getChildAt(0).getWidth();
            onScrollListener.onScrollChanged(getScrollX(), Math.max(0, content - getWidth()));
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int scrollX, int maxScrollX);
    }
}
