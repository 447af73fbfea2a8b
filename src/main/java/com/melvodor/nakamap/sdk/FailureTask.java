/*
 * Posted by a response callback when no usable reply arrived. run closes the callback's progress
 * dialog if present and, when there is a context, toasts the communication-error string.
 * communicationError looks that string up by resource name, and ErrorMessageTask shares it.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Runs on the UI thread after a request failed to reach the server or to read its reply:
 * dismisses the callback's progress dialog and shows the communication error.
 */
final class FailureTask implements Runnable {
    final ApiClient.ResponseCallback callback;

    FailureTask(final ApiClient.ResponseCallback callback) {
        this.callback = callback;
    }

    static String communicationError(final Context context) {
        return context.getString(context.getResources().getIdentifier(
                "nakamap_communication", "string", context.getPackageName()));
    }

    @Override
    public final void run() {
        if (callback.progress != null) {
            callback.progress.dismiss();
        }
        if (callback.context != null) {
            Toast.makeText(callback.context, communicationError(callback.context), Toast.LENGTH_LONG).show();
        }
    }
}
