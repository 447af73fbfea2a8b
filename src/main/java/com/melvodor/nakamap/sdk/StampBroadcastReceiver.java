/*
 * Broadcast receiver bound to a StampActivity. Its onReceive is empty, so any intent it receives
 * is ignored and the activity is not touched.
 */
package com.melvodor.nakamap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvodor.libnakamap.activity.stamp.StampActivity;

public final class StampBroadcastReceiver extends BroadcastReceiver {
    final StampActivity activity;

    public StampBroadcastReceiver(StampActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
