/*
 * Finishes a badge tap once the badge's exit animation ends: it opens the chat view through
 * Nakamap.showChatView and then notifies the badge view, which it reaches through the owning
 * BadgeClickListener.
 */
package com.melvodor.nakamap.sdk;

import android.view.animation.Animation;

import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

final class BadgeClickAnimationListener implements Animation.AnimationListener {
    final BadgeClickListener clickListener;

    @Override
    public final void onAnimationEnd(Animation anim) {
        Nakamap.showChatView();
        NakamapBadgeView.onChatViewShown(this.clickListener.badgeView);
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    BadgeClickAnimationListener(BadgeClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
