/*
 * Handles a user-info response: it stores the user, clears legacy storage if it holds an install
 * id, and reports {"success":"1"} with code 0.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback
extends ApiClient.ApiCallback {
    private final Nakamap.NakamapApiCallback callback;

    UserInfoCallback(Nakamap.NakamapApiCallback cb) {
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
        ResponseParsers.MemberResult result = (ResponseParsers.MemberResult)response;
        // The current user is replaced before the result is reported, so the callback sees the
        // updated account.
        AccountStore.setCurrentUser(result.user);
        if (InstallIdHelper.hasInstallId()) {
            LegacyStore.clear();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("success", "1");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Called directly, not posted to ApiBridge.handler, so it runs on whatever thread
        // delivered the response.
        this.callback.onResult(0, json);
    }
}
