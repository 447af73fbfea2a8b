/*
 * Keeps a TextView in step with the shared client's badge count. It shows the count when built and
 * listens through BadgeReceiver for the token and new-message broadcasts, but only while attached
 * to a window. A new message plays the out animation, after which BadgeUnreadAnimationListener
 * takes over. Showing the chat view reloads the count and plays the in animation with
 * BadgeHideAnimationListener. A badge that is off screen hears no broadcasts.
 */
package com.melvodor.nakamap.sdk.view;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.BadgeClickListener;
import com.melvodor.nakamap.sdk.BadgeHideAnimationListener;
import com.melvodor.nakamap.sdk.BadgeReceiver;
import com.melvodor.nakamap.sdk.BadgeUnreadAnimationListener;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.ResourceLookup;

/**
 * The host app's badge: shows how many new chat messages came since the chat view was last shown,
 * and opens the chat view when tapped. Place it after Nakamap.setup.
 */
public class NakamapBadgeView extends TextView {
    /**
     * Created with the view, so getClickListener returns the same listener that the constructor
     * sets.
     */
    private final BadgeClickListener clickListener = new BadgeClickListener(this);

    /**
     * One receiver per badge; the same object is registered on attach and unregistered on detach.
     */
    private final BadgeReceiver receiver = new BadgeReceiver(this);

    public NakamapBadgeView(Context context) {
        this(context, null);
    }

    public NakamapBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Opaque white text on an opaque red background, given as ARGB.
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFFD32F2F);
        setOnClickListener(clickListener);
        // Reads the count at construction, so the shared client has to be set up before the view
        // is built.
        setBadgeValue(Nakamap.sharedClient().badgeValue());
    }

    public static View.OnClickListener getClickListener(NakamapBadgeView badgeView) {
        return badgeView.clickListener;
    }

    /**
     * Called as soon as the badge is tapped, before its animation.
     */
    public static void onBadgeClicked() {
    }

    /**
     * The chat view is open now, and the count starts again from 0.
     */
    public static void onChatViewShown(NakamapBadgeView badgeView) {
        // The count is read again from the client rather than set here.
        badgeView.setBadgeValue(Nakamap.sharedClient().badgeValue());
        Animation in = AnimationUtils.loadAnimation(badgeView.getContext(), ResourceLookup.getResourceId("anim", "nakamapsdk_badge_unread_in"));
        in.setAnimationListener(new BadgeHideAnimationListener(badgeView));
        badgeView.startAnimation(in);
    }

    public void setBadgeValue(int value) {
        setText(String.valueOf(value));
    }

    /**
     * Takes the old count out; BadgeUnreadAnimationListener then brings the new one in.
     */
    public void onReceivedNewMessage() {
        Animation out = AnimationUtils.loadAnimation(getContext(), ResourceLookup.getResourceId("anim", "nakamapsdk_badge_out"));
        out.setAnimationListener(new BadgeUnreadAnimationListener(this));
        // startAnimation replaces any animation still running on this view.
        startAnimation(out);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("access_token_fetched");
        filter.addAction("received_new_message");
        // Registering on every attach and unregistering on every detach keeps the pairs balanced
        // when the view is attached more than once.
        NakamapBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        NakamapBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }
}
