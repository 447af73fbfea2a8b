/*
 * Reports any API response as plain success and ignores its body, while errors go through
 * ApiBridge to the external callback.
 */
package com.melvodor.nakamap.sdk;

final class SimpleSuccessCallback
extends ApiClient.ApiCallback {
    final Nakamap.NakamapApiCallback callback;

    SimpleSuccessCallback(Nakamap.NakamapApiCallback cb) {
        super(null);
        this.callback = cb;
    }

    @Override
    public final void onError(int code, String message) {
        ApiBridge.reportApiError(this.callback, code, message);
    }

    @Override
    public final void onError(Throwable throwable) {
        ApiBridge.reportNetworkError(this.callback);
    }

    @Override
    public final void onResponse(Object response) {
        // Posts to ApiBridge.handler, so the external callback runs on that handler's thread.
        ApiBridge.handler.post(new SimpleSuccessRunnable(this));
    }
}
