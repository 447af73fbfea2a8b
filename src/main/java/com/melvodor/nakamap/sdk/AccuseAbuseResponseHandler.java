/*
 * Turns the reply to an abuse report into a short toast on the UI thread. A server error shows a
 * generic communication message or the server's own text, a failed call shows the generic message,
 * and a successful report shows a confirmation.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class AccuseAbuseResponseHandler extends ApiClient.ApiCallback {

    final AccuseAbuseClickListener listener;

    AccuseAbuseResponseHandler(final AccuseAbuseClickListener listener, final Context context) {
        super(context);
        this.listener = listener;
    }

    private void showMessage(final String message) {
        runOnUiThread(new ShowMessageRunnable(this, message));
    }

    @Override
    public final void onError(final int code, final String message) {

        // Codes of 500 and above show the generic text: 503 shows it, while 400 shows the server's
        // message as sent.
        showMessage(
            code >= 500
                ? listener.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_communication")) :
                message);
    }

    @Override
    public final void onError(final Throwable throwable) {
        showMessage(this.listener.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_communication")));
    }

    @Override
    public final void onResponse(final Object data) {
        ApiResponse.FlagResult response = (ApiResponse.FlagResult) data;
        // A result whose success flag is false shows nothing.
        if (response.success) {
                 showMessage(this.listener.activity.getString(ResourceLookup.getIdentifier("string", "nakamap_reported")));
        }
    }
}
