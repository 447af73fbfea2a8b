/*
 * Extends EditText with one listener that receives the complete current text, not the changed
 * range, whenever TextView reports a change. Setting a new listener replaces the old one.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that reports its whole text after every change.
 */
public class UIEditText extends EditText {
    private OnTextChangedListener onTextChangedListener;

    public UIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        onTextChangedListener = listener;
    }

    /**
     * TextView calls this while it is still being built, before any listener is set.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The null check covers both the calls made during construction and a field that never
        // gets a listener.
        if (onTextChangedListener != null) {
            onTextChangedListener.onTextChanged(text);
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence text);
    }
}
