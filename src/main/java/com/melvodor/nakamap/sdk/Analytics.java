/*
 * Each event string goes to Log.i under the "nakamap-sdk" tag; nothing is stored or sent.
 */
package com.melvodor.nakamap.sdk;

import android.util.Log;

/**
 * The SDK's event log: the ids of the buttons tapped ("BUTTON-..."), written to the system log.
 */
public class Analytics {
    Analytics() {
    }

    public static void track(final String event) {
        Log.i("nakamap-sdk", event);
    }
}
