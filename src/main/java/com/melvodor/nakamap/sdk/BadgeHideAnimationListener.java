/*
 * Keeps a badge from taking taps while an animation runs: the click listener is removed when the
 * animation starts and is restored at its end from NakamapBadgeView.getClickListener.
 */
package com.melvodor.nakamap.sdk;

import android.view.animation.Animation;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

public final class BadgeHideAnimationListener implements Animation.AnimationListener {
    final NakamapBadgeView badgeView;

    public BadgeHideAnimationListener(NakamapBadgeView badgeView) {
        this.badgeView = badgeView;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        this.badgeView.setOnClickListener(NakamapBadgeView.getClickListener(this.badgeView));
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
        // Null detaches the listener, so taps during the animation have no effect.
        this.badgeView.setOnClickListener(null);
    }
}
