/*
 * Opens or joins the group named by the intent's "pending_group_ex_id" as soon as the screen is
 * created, sending the current account's token. An empty "pending_group_name" sends an open
 * request, with Request as ApiClient's listener. Any other name sends a join request carrying that
 * name, and the join callback goes to ApiClient directly. On the open path, Request passes every
 * reply to ChatGroupOpenCallback except a 404, which it handles itself.
 */
package com.melvodor.nakamap.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK screen that opens the host app's group by its ex id (Nakamap.openGroup), for the signed-in
 * account that accepted the terms. With a name, it joins the group, which the server makes under
 * that name when it has none (ChatGroupJoinCallback); without one, it opens the group
 * (ChatGroupOpenCallback). Each reply finishes this screen; a group's opens its chat.
 */
public class GroupOpener extends Activity {

    /**
     * One open: the screen that its reply finishes. As the open's listener, it hands each reply on
     * to the callback, except an ex id the server does not know: that opens the group list with
     * the not-found dialog.
     */
    static final class Request implements ApiClient.ApiResponseListener {
        Activity activity;
        ApiClient.ApiResponseListener callback;

        @Override
        public void onResponse(final Object result) {
            callback.onResponse(result);
        }

        @Override
        public void onError(final int code, final String message) {
            // Only 404 is handled here. Every other status, with its body, goes to the callback
            // unchanged.
            if (code != HttpURLConnection.HTTP_NOT_FOUND) {
                callback.onError(code, message);
                return;
            }
            // Opens the root path "/" with the not-found flag set, then finishes this screen so it
            // does not stay under the group list.
            final Bundle args = new Bundle();
            args.putString("path", "/");
            args.putBoolean("tried_to_open_invalid_group_exid_without_name", true);
            Navigator.open(args);
            activity.finish();
        }

        @Override
        public void onError(final Throwable t) {
            callback.onError(t);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Request request = new Request();
        request.activity = this;
        // Precondition: a session account exists, since its token is read right away.
        final Account account = SessionManager.getCurrent();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", account.token);
        params.put("group_ex_id", getIntent().getStringExtra("pending_group_ex_id"));
        final String name = getIntent().getStringExtra("pending_group_name");
        // TextUtils.isEmpty treats a missing extra (null) and "" alike, so both take the open
        // path.
        if (TextUtils.isEmpty(name)) {
            request.callback = new ChatGroupOpenCallback(request, this, account);
            ApiClient.openGroup(params, request);
        } else {
            params.put("name", name);
            // ApiClient gets the join callback itself rather than request, so request.callback is
            // not set on this path by the code here.
            ApiClient.joinGroup(params, new ChatGroupJoinCallback(request, this, account));
        }
    }
}
