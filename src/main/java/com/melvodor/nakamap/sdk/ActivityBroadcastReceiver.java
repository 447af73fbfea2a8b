package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.chat.ChatGroupInfoActivity;

/**
 * Receiver for the group info screen that keeps the base behaviour
 */
public final class ActivityBroadcastReceiver extends ActivityReceiver {

    final ChatGroupInfoActivity activity;

    /**
     * @param activity the group info screen
     * @param groupInfoActivity the activity handed to the base receiver
     */
    public ActivityBroadcastReceiver(
        final ChatGroupInfoActivity activity, final Activity groupInfoActivity) {
        // The base receiver gets groupInfoActivity, not activity. onReceive adds nothing, so
        // ActivityReceiver does all the broadcast handling.
        super(groupInfoActivity);
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }
}
