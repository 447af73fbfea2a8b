/*
 * Runnable that shows the given message as a short toast, using as context the activity held by
 * the ProfileCallback it was built with.
 */
package com.melvodor.nakamap.sdk;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final ProfileCallback outer;
    final String message;

    ToastRunnable(ProfileCallback callback, String msg) {
        outer = callback;
        message = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.activity, message, Toast.LENGTH_SHORT).show();
    }
}
