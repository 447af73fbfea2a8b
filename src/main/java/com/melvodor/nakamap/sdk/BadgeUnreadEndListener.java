/*
 * Ends the second stage of the unread badge animation by restoring the badge's click listener. It
 * reaches the badge view through the BadgeUnreadAnimationListener that created it, which is the
 * listener that removed the click listener.
 */
package com.melvodor.nakamap.sdk;

import android.view.animation.Animation;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

final class BadgeUnreadEndListener implements Animation.AnimationListener {
    final BadgeUnreadAnimationListener parent;

    BadgeUnreadEndListener(BadgeUnreadAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.parent.badgeView.setOnClickListener(NakamapBadgeView.getClickListener(this.parent.badgeView));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
