/*
 * Runs when a LightBox's open transition ends: it clears the box's animating flag, then passes the
 * box's target view to its hide listener.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.LightBox;

/**
 * The picture fills the screen: the box takes taps again and hints that a long press saves it
 * (hideListener).
 */
public final class OpenEndListener implements LightBox.OnEndListener {
    final LightBox box;

    public OpenEndListener(LightBox box) {
        this.box = box;
    }

    @Override
    public final void onEnd(LightBox.TransitionAnimator self) {
        box.animating = false;
        box.hideListener.onHide(box.targetView);
    }
}
