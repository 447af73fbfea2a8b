/*
 * Runs when the close transition ends. It restores the view tree to its state before the open,
 * using the size, parent and index the box saved.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.components.LightBox;

/**
 * The picture is back at its place: the overlay window goes, and the picture returns to its list
 * row in the placeholder's stead, with its own size, so the box can open again.
 */
public final class CloseEndListener implements LightBox.OnEndListener {
    final LightBox box;

    public CloseEndListener(LightBox box) {
        this.box = box;
    }

    @Override
    public final void onEnd(LightBox.TransitionAnimator self) {
        box.container.removeAllViews();
        box.windowManager.removeView(box.container);
        box.originalLayoutParams.width = box.originalWidth;
        box.originalLayoutParams.height = box.originalHeight;
        // The placeholder leaves before the target is re-added, so originalIndex lands on the same
        // slot rather than one ahead of the placeholder.
        box.originalParent.removeView(box.placeholder);
        box.originalParent.addView(box.targetView, box.originalIndex, box.originalLayoutParams);
        box.showing = false;
        box.animating = false;
    }
}
