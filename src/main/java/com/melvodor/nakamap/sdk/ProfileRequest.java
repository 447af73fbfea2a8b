/*
 * A Runnable doing one POST to the bind path and reporting to the listener once. It reports a
 * recorded error, a status and raw body when nothing parsed, the parsed BindResult, or a caught
 * exception.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * Posts params ("token", "client_id") to /1/me/bind; the reply carries the token that binds the
 * account to the chat app.
 */
final class ProfileRequest implements Runnable {

    /**
     * Passed unchanged to HttpUtil.createRequest.
     */
    final Map params;
    final ApiClient.ApiResponseListener callback;

    ProfileRequest(final Map params,
            final ApiClient.ApiResponseListener callback) {
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        try {
            final Uri.Builder uriBuilder = HttpUtil.createUriBuilder(ApiClient.getTransport(), "/1/me/bind");

            final HttpPost req = (HttpPost) HttpUtil.createRequest(
                    ApiClient.getTransport(), "POST", uriBuilder.build().toString(), params);

            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            // execute records errors and the status in result; its return value is the parser's
            // output, null when the reply did not parse.
            final ApiResponses.BindResult parsed = (ApiResponses.BindResult) HttpUtil.execute(ApiClient.getTransport(), req, result,
                    ApiResponses.BindParser.getInstance());
            // A recorded error is reported before the parsed value is looked at.
            if (result.getError() != null) {
                callback.onError(result.getError());
            } else {
                if (parsed == null) {
                    // A reply that did not parse reaches the listener as its status code and raw
                    // body.
                    callback.onError(result.getStatusCode(), result.getBody());
                } else {
                    callback.onResponse(parsed);
                }
            }
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onError(e);
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            callback.onError(e);
        } catch (final IOException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
