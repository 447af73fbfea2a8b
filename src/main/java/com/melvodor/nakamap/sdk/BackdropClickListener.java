/*
 * Click listener for a light box's backdrop that delegates to the static close method. Code that
 * holds only the box can use close directly.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;

import com.melvodor.libnakamap.components.LightBox;

/**
 * A tap on the light box's backdrop closes it.
 */
public final class BackdropClickListener implements View.OnClickListener {
    final LightBox box;

    public BackdropClickListener(LightBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        close(box);
    }

    /**
     * Plays the open animation backwards; CloseEndListener then puts the picture back. Ignored
     * while an animation runs.
     */
    static void close(LightBox box) {
        if (box.showing && !box.animating) {
            // Set before the tap callback and the animation start, so a second tap in the meantime
            // fails the guard above.
            box.animating = true;
            // The tap listener learns of the close, with the view that was opened, before the
            // close animator starts.
            box.tapListener.onTap(box.targetView);
            LightBox.TransitionAnimator.start(box.closeAnimator);
        }
    }
}
