/*
 * Keeps a CheckBox out of touch and focus handling, so a tap on the list row around it reaches the
 * row instead; the checked state changes only through code.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check mark showing a setting in a list row. The row takes the taps; the box is set once the
 * change is saved.
 */
public class CustomCheckbox extends CheckBox {
    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }
}
