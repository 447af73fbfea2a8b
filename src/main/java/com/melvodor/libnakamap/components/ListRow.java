/*
 * Builds a list row whose visible content lives in an inner horizontal LinearLayout. Every child
 * added to the row, from XML or from code, is redirected into that inner area just before the
 * index arrow, which therefore stays last. The text part gets the remaining width, and
 * getComponent finds a part by its place relative to the text part. Enabling or disabling the row
 * carries over to the clickable area.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceLookup;

/**
 * A row of a settings or member list. Its children, from a layout or from code, line up in a
 * clickable area (id nakamap_list_row_area) before an index arrow: an image, a text part
 * ({@link OneLine} or {@link TwoLine}) and an accessory.
 */
public class ListRow extends FrameLayout {
    private final LinearLayout area;
    private final ImageView index;

    public ListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        area = new LinearLayout(context);
        area.setId(ResourceLookup.getIdentifier("id", "nakamap_list_row_area"));
        area.setGravity(Gravity.CENTER_VERTICAL);
        area.setClickable(true);
        index = new ImageView(context);
        index.setImageResource(ResourceLookup.getIdentifier("drawable", "nakamap_list_row_index"));
        area.addView(index);
        // super.addView bypasses the override below, which would otherwise try to put the area
        // inside itself.
        super.addView(area, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The text part takes the room the others leave.
     */
    @Override
    public void addView(View child, int position, ViewGroup.LayoutParams params) {
        // All of ViewGroup's addView forms, including inflation from XML, arrive here. Parts other
        // than text keep the width and height of the given parameters; a text part gets width 0
        // with weight 1.
        LinearLayout.LayoutParams lp = child instanceof OneLine || child instanceof TwoLine
                ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(params);
        // A negative position means append, done by inserting before the arrow. Starting from
        // [arrow], an image goes to 0, giving [image, arrow]; then a TwoLine goes to 1, giving
        // [image, TwoLine, arrow].
        area.addView(child, position < 0 ? area.getChildCount() - 1 : position, lp);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added from code without parameters wrap their content instead of taking
        // FrameLayout's default, which fills the parent.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 0 is the part before the text (an image), 1 the text part, 2 the part after it (an
     * accessory); null when the row has no such part.
     */
    public View getComponent(int component) {
        // The arrow, always the last child, is not counted, so it is never returned.
        int parts = area.getChildCount() - 1;
        for (int i = 0; i < parts; i++) {
            View child = area.getChildAt(i);
            if (child instanceof OneLine || child instanceof TwoLine) {
                // For example, with [image, TwoLine, checkbox, arrow], parts is 3 and the text
                // part is at 1, so component 0 gives index 0 and component 2 gives index 2.
                // Without an image, component 0 gives -1 and returns null. Without a text part,
                // the loop ends and null is returned as well.
                int at = i + component - 1;
                return at >= 0 && at < parts ? area.getChildAt(at) : null;
            }
        }
        return null;
    }

    /**
     * A disabled row takes no taps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The area is the clickable view, so disabling it is what stops taps.
        area.setEnabled(enabled);
    }

    public View getPartView(int component) {
        // Same lookup as getComponent.
        return getComponent(component);
    }

    public void setRowBackgraound(int resId) {
        setBackgroundResource(resId);
    }

    public void setIndexVisibility(int visibility) {
        // Hides or shows only the arrow; it stays in the area and still counts as the last child
        // for insertion.
        index.setVisibility(visibility);
    }

    public static class OneLine extends TextView {
        public OneLine(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * A title line (id nakamap_line_0) over a smaller line (id nakamap_line_1).
     */
    public static class TwoLine extends LinearLayout {
        public TwoLine(Context context, AttributeSet attrs) {
            super(context, attrs);
            setOrientation(VERTICAL);
            TextView line0 = new TextView(context);
            line0.setId(ResourceLookup.getIdentifier("id", "nakamap_line_0"));
            addView(line0);
            TextView line1 = new TextView(context);
            line1.setId(ResourceLookup.getIdentifier("id", "nakamap_line_1"));
            line1.setTextSize(12);
            addView(line1);
        }

        /**
         * line is 0 for the upper line or 1 for the lower one; these are the only children.
         */
        public void setText(int line, CharSequence text) {
            ((TextView) getChildAt(line)).setText(text);
        }
    }
}
