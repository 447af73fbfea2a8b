/*
 * Posted by a response callback when the server answered with an error. It closes the callback's
 * progress dialog if there is one and toasts the collected messages.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Runs on the UI thread after an error reply: dismisses the callback's progress dialog and shows
 * the server's messages, or the communication error when the reply carried none.
 */
final class ErrorMessageTask implements Runnable {
    final ApiClient.ResponseCallback callback;
    final int code;
    final StringBuilder message;

    ErrorMessageTask(final ApiClient.ResponseCallback callback, final int code, final StringBuilder message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (callback.progress != null) {
            callback.progress.dismiss();
        }
        final Context context = callback.context;
        // Without a context there is no toast; the dialog is still closed above.
        if (context != null) {
            // TextUtils.isEmpty treats a null builder as empty, so a null or empty builder shows
            // FailureTask's communication-error text.
            final String text = TextUtils.isEmpty(message) ? FailureTask.communicationError(context) : message.toString();
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
