/*
 * Builds the top bar in code as a horizontal row. A BackableContent holding the back button takes
 * all the width that is left, and a wrap-content LinearLayout at the right end collects the icon
 * buttons. Callers reach the left part through getContent and cast it to set the back listener or
 * its icon. Buttons join the right-hand group in call order.
 */
package com.melvodor.libnakamap.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melvodor.nakamap.sdk.ResourceLookup;

/**
 * The bar on top of the SDK's screens: a back button on the left, icon buttons on the right.
 */
public class ActionBar extends LinearLayout {
    private final BackableContent content;
    private final LinearLayout buttons;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF2B4F81);
        // Weight 1 with a width of 0 lets the left part fill whatever the button group does not
        // need, which pushes the buttons to the right edge.
        content = new BackableContent(context);
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The buttons sit in their own row, so addButton can never place one before the left part.
        buttons = new LinearLayout(context);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The left part, a {@link BackableContent}.
     */
    public View getContent() {
        return content;
    }

    /**
     * Buttons line up from left to right in the order they are added.
     */
    public void addButton(Button button) {
        buttons.addView(button);
    }

    public static class BackableContent extends LinearLayout {
        private final ImageButton backButton;

        public BackableContent(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            backButton = new ImageButton(context);
            // A transparent background leaves only the drawable visible, so the selector named
            // below supplies the pressed look.
            backButton.setBackgroundColor(Color.TRANSPARENT);
            // The drawable id comes from ResourceLookup by type and name at construction;
            // setBackButtonImageResource can replace it later.
            backButton.setImageResource(ResourceLookup.getIdentifier("drawable", "nakamap_action_bar_back_selector"));
            addView(backButton);
        }

        public void setOnBackButtonClickListener(View.OnClickListener listener) {
            backButton.setOnClickListener(listener);
        }

        public void setBackButtonImageResource(int resId) {
            backButton.setImageResource(resId);
        }
    }

    /**
     * An icon button; the icon's selector shows its pressed state.
     */
    public static class Button extends ImageButton {
        public Button(Context context) {
            super(context);
            // Clearing the background leaves only the icon drawn, as with the back button.
            setBackgroundColor(Color.TRANSPARENT);
        }

        public void setIconImage(int resId) {
            setImageResource(resId);
        }
    }
}
