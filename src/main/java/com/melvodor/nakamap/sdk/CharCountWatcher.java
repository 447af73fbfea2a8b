/*
 * Shows how many of the 255 allowed characters are left in the chat editor after each text change,
 * and turns the counter red once the text goes past that limit.
 */
package com.melvodor.nakamap.sdk;

import android.graphics.Color;
import android.widget.TextView;

import com.melvodor.libnakamap.activity.chat.ChatEditActivity;
import com.melvodor.libnakamap.components.UIEditText;

public final class CharCountWatcher implements UIEditText.OnTextChangedListener {
    final ChatEditActivity activity;
    final TextView counter;

    public CharCountWatcher(ChatEditActivity activity, TextView textView) {
        this.activity = activity;
        this.counter = textView;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        boolean creditOver;
        // The count can go below zero: 260 typed characters give 255 - 260 = -5, which is shown as
        // "-5" and colored red.
        int textLength = 255 - charSequence.length();
        this.counter.setText(textLength + "");
        if (textLength < 0) {
            creditOver = true;
        } else {
            creditOver = false;
        }
        this.counter.setTextColor(creditOver ? Color.RED : Color.DKGRAY);
    }
}
