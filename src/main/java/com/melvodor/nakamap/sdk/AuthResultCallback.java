/*
 * Relays an API result to an external Nakamap callback: errors go through ApiBridge, and a
 * successful response is handed to BoolResultTask on ApiBridge.handler.
 */
package com.melvodor.nakamap.sdk;

final class AuthResultCallback
extends ApiClient.ApiCallback {
    final Nakamap.NakamapApiCallback callback;

    AuthResultCallback(Nakamap.NakamapApiCallback cb) {
        // No Context goes to the base class; both error paths are overridden and never call super.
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
        // The response must be a VisibleResult or this cast throws.
        ResponseParsers.VisibleResult result = (ResponseParsers.VisibleResult)response;
        ApiBridge.handler.post(new BoolResultTask(this, result));
    }
}
