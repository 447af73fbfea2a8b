/*
 * Drives the badge's unread update in two stages. While the first animation runs, taps are
 * disabled. When it ends, the badge value is refreshed from the shared client and the
 * "nakamapsdk_badge_unread_in" animation plays.
 */
package com.melvodor.nakamap.sdk;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

public final class BadgeUnreadAnimationListener implements Animation.AnimationListener {
    final NakamapBadgeView badgeView;

    public BadgeUnreadAnimationListener(NakamapBadgeView badgeView) {
        this.badgeView = badgeView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.badgeView.setBadgeValue(Nakamap.sharedClient().badgeValue());

        Animation pop = AnimationUtils.loadAnimation(this.badgeView.getContext(), ResourceLookup.getResourceId("anim", "nakamapsdk_badge_unread_in"));
        // Taps stay disabled until this second animation ends, and then BadgeUnreadEndListener
        // restores the click listener.
        pop.setAnimationListener(new BadgeUnreadEndListener(this));
        this.badgeView.startAnimation(pop);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.badgeView.setOnClickListener(null);
    }
}
