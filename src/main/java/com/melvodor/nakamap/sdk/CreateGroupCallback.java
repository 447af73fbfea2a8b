/*
 * Handles the response to the first request of group creation. On success it builds a create-group
 * request from the account token and the returned uid, then sends it with the activity's second
 * callback. On either error path it posts a UI-thread runnable that dismisses the progress dialog
 * and re-enables the create button.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;

import com.melvodor.libnakamap.activity.group.CreateNewGroupActivity;

import java.util.HashMap;
import java.util.Map;

public final class CreateGroupCallback extends ApiClient.ResponseCallback {
    final CreateNewGroupActivity activity;

    public CreateGroupCallback(CreateNewGroupActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String message) {
        super.onError(code, message);
        runOnUiThread(new DismissAndEnableRunnable(this));
    }

    @Override
    public final void onError(Throwable throwable) {
        super.onError(throwable);
        runOnUiThread(new DismissAndEnableErrorRunnable(this));
    }

    @Override
    public final void onResponse(Object obj) {
        ResponseParsers.NameResult result = (ResponseParsers.NameResult) obj;
        Map map = new HashMap<>();
        map.put("token", CreateNewGroupActivity.getAccount(this.activity).token);
        map.put("uid", result.uid);
        // The activity's progress dialog is handed to the next callback before its request is
        // sent, so the dialog stays up across both requests.
        CreateNewGroupActivity.getCreateGroupCallback(this.activity).setProgress(CreateNewGroupActivity.getProgressDialog(this.activity));
        ApiClient.createGroup(map, CreateNewGroupActivity.getCreateGroupCallback(this.activity));
    }
}
