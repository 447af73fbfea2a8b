/*
 * Handles a tap on the badge view by playing the "nakamapsdk_badge_out" animation; the listener
 * attached to that animation opens the chat view when the animation ends.
 */
package com.melvodor.nakamap.sdk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

public final class BadgeClickListener implements View.OnClickListener {
    final NakamapBadgeView badgeView;

    public BadgeClickListener(NakamapBadgeView badgeView) {
        this.badgeView = badgeView;
    }

    @Override
    public final void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this.badgeView.getContext(), ResourceLookup.getResourceId("anim", "nakamapsdk_badge_out"));
        anim.setAnimationListener(new BadgeClickAnimationListener(this));
        this.badgeView.startAnimation(anim);
        // This runs right after the animation starts, so it comes before the chat view opens,
        // because opening waits for the animation to end.
        NakamapBadgeView.onBadgeClicked();
    }
}
