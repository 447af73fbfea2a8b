package com.melvodor.nakamap.sdk;

import android.content.Context;

/**
 * Remove group locally and navigate user back to home when it succeeds
 */
final class DeleteGroupResponseHandler extends ApiClient.ApiCallback {

    final DeleteGroupConfirmClickListener listener;

    DeleteGroupResponseHandler(final DeleteGroupConfirmClickListener listener, final Context context) {
        super(context);
        this.listener = listener;
    }

    /**
     * The error is reported against the account uid and error target, then the base handling runs.
     */
    @Override
    public final void onError(final int code, final String message) {
        ErrorHandler.handle(
            this.listener.activity, code, this.listener.activity.account.uid,
            this.listener.activity.errorTarget);
        super.onError(code, message);
    }

    @Override
    public final void onResponse(final Object data) {
        // Only a successful result deletes the cached group, its detail and its entries in the
        // cached group lists, and returns to the home path.
        ApiResponse.SettingResult result = (ApiResponse.SettingResult) data;
        if (result.success) {
            LocalStore.deleteGroup(
                this.listener.group.uid, this.listener.activity.account.uid);
            Navigator.openPath("/");
        }
        super.onResponse(result);
    }
}
