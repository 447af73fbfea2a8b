/*
 * Thin wrapper over LocalBroadcastManager. Each call to getInstance builds a new wrapper around
 * the process's shared manager, so a receiver registered through one wrapper gets intents sent
 * through any other. Intents sent this way never leave the app's process.
 */
package com.melvodor.libnakamap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The SDK's broadcasts inside the app's own process, through the support library's local
 * broadcast manager.
 */
public final class NakamapBroadcastManager {
    private final LocalBroadcastManager manager;

    private NakamapBroadcastManager(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Every instance sends through the one manager of the process.
     */
    public static NakamapBroadcastManager getInstance(Context context) {
        return new NakamapBroadcastManager(context);
    }

    /**
     * Receivers run later on the main thread; returns false when none matched.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // The receiver must be the same object that was registered; it is removed from all of its
        // filters.
        manager.unregisterReceiver(receiver);
    }
}
