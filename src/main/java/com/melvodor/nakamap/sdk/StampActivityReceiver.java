/*
 * Broadcast receiver for StampActivity that hands every intent to ActivityReceiver.onReceive, with
 * the parent activity given to super. It adds no handling of its own.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampActivityReceiver extends ActivityReceiver {
    final StampActivity activity;

    public StampActivityReceiver(StampActivity activity, Activity parent) {
        super(parent);
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
