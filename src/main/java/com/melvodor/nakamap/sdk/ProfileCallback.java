/*
 * Handles the bind reply after the base ResponseCallback runs. Any listed errors become one toast;
 * otherwise the chat app is launched with the bind token and this client's id as extras.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvodor.nakamap.sdk.activity.MenuActivity;

/**
 * The menu's "connect with app": the reply to /1/me/bind carries a token that the chat app takes
 * to bind this account; it comes back through nakamapapp-<client id>://bind/finished.
 */
public final class ProfileCallback extends ApiClient.ResponseCallback {
    final MenuActivity activity;

    public ProfileCallback(MenuActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        // The base handling runs first, before any cast or branch.
        super.onResponse(response);
        final ResponseParsers.BindResult result = (ResponseParsers.BindResult) response;
        if (!result.errors.isEmpty()) {
            // The errors are joined one per line, so ["a","b"] shows as two lines, and nothing is
            // launched.
            runOnUiThread(new ToastRunnable(this, TextUtils.join("\n", result.errors)));
            return;
        }
        final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PackageUtils.CHAT_APP);
        // With no launch intent, for instance when the chat app is absent, nothing happens.
        if (intent != null) {
            intent.putExtra("bind_token", result.bindToken);
            intent.putExtra("client_id", Nakamap.sharedClient().clientID);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Started on the UI thread through the activity's own helper.
                    MenuActivity.startActivitySafely(activity, intent);
                }
            });
        }
    }
}
