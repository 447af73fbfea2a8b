/*
 * Handles the terms fetch: the terms text is passed to TermsShowRunnable on the activity's UI
 * thread, and errors go to the base class.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.content.Context;

final class TermsFetchCallback
extends ApiClient.ApiCallback {
    /**
     * Package-visible so TermsShowRunnable can read the activity and fragment.
     */
    final Activity activity;
    final TermsOfUseFragment fragment;

    TermsFetchCallback(TermsOfUseFragment td, Context context, Activity activity) {
        super(context);
        this.fragment = td;
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String message) {
        super.onError(code, message);
    }

    @Override
    public final void onError(Throwable throwable) {
        super.onError(throwable);
    }

    @Override
    public final void onResponse(Object response) {
        ResponseParsers.Terms terms = (ResponseParsers.Terms)response;
        // The response must be a Terms object or this cast throws.
        this.activity.runOnUiThread(new TermsShowRunnable(this, terms));
    }
}
