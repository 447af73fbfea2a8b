/*
 * Relays an API result to an external Nakamap callback: errors go through ApiBridge, and a
 * MuteResult response is turned into JSON by BooleanResultRunnable on ApiBridge.handler.
 */
package com.melvodor.nakamap.sdk;

final class BooleanResultCallback
extends ApiClient.ApiCallback {
    final Nakamap.NakamapApiCallback callback;

    BooleanResultCallback(Nakamap.NakamapApiCallback cb) {
        // No Context goes to the base class; both error overrides report straight to the external
        // callback.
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
        ResponseParsers.MuteResult result = (ResponseParsers.MuteResult)response;
        ApiBridge.handler.post(new BooleanResultRunnable(this, result));
    }
}
