package com.melvodor.libnakamap.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The SDK's in-process broadcasts, sent through the support library's LocalBroadcastManager.
 */
public final class NakamapBroadcastManager {
    private final LocalBroadcastManager manager;

    private NakamapBroadcastManager(final LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static NakamapBroadcastManager getInstance(final Context context) {
        return new NakamapBroadcastManager(LocalBroadcastManager.getInstance(context));
    }

    public boolean sendBroadcast(final Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
