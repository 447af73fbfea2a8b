/*
 * Shows a message as a short toast, with the abuse report listener's activity as its context;
 * AccuseAbuseResponseHandler posts it to the UI thread.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

final class ShowMessageRunnable implements Runnable {
    final AccuseAbuseResponseHandler owner;
    final String message;

    ShowMessageRunnable(final AccuseAbuseResponseHandler owner, final String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(
            owner.listener.activity, message, Toast.LENGTH_SHORT).show();
    }
}
