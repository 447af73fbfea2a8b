/*
 * Response callback that ignores successful responses and leaves any error handling to the base
 * ResponseCallback.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

final class EmptyResponseCallback extends ApiClient.ResponseCallback {
    EmptyResponseCallback(Context ctx) {
        super(ctx);
    }

    @Override
    public final void onResponse(Object resp) {
    }
}
