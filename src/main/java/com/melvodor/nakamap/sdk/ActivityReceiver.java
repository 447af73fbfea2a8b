/*
 * Finishes the one activity it was built for when a local broadcast arrives whose action string
 * equals the unauthorized message. It listens through the app's own broadcast manager, not the
 * system one.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

/**
 * Closes an SDK screen when the API turns its token down ("Unauthorized, Token Invalid").
 * register and unregister may each be called again; only the first call counts.
 */
public class ActivityReceiver extends BroadcastReceiver {
    static final String UNAUTHORIZED = "Unauthorized, Token Invalid";

    private final Activity activity;
    /**
     * True between a register and the next unregister. It keeps the receiver from being added to
     * the manager twice or removed when it was never added.
     */
    private boolean registered;

    public ActivityReceiver(final Activity activity) {
        this.activity = activity;
    }

    public void register() {
        if (!registered) {
            NakamapBroadcastManager.getInstance(activity).registerReceiver(this, new IntentFilter(UNAUTHORIZED));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            NakamapBroadcastManager.getInstance(activity).unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The action is checked again even though the filter admits only this action, so an intent
        // delivered to onReceive by any other route is ignored.
        if (UNAUTHORIZED.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
