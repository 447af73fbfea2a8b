/*
 * Builds in code a vertical header of two centred lines: a fixed hint from a string resource, and
 * a text that starts empty and is filled by callers through getUpdateTextView. Bottom gravity
 * keeps both lines at the lower edge when the header is taller than they are.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.nakamap.sdk.ResourceLookup;

/**
 * The header a list shows while it is pulled down: a hint and the time of the last update.
 */
public class PullDownOverScrollComponent extends LinearLayout {
    private final TextView updateTextView;

    public PullDownOverScrollComponent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        TextView hint = new TextView(context);
        // The int overload of setText reads the text from the string resource with that id.
        hint.setText(ResourceLookup.getIdentifier("string", "nakamap_pull_down_to_refresh"));
        addView(hint);
        updateTextView = new TextView(context);
        updateTextView.setTextSize(12);
        addView(updateTextView);
    }

    public TextView getUpdateTextView() {
        return updateTextView;
    }
}
