/*
 * A Runnable making one POST through the ApiClient transport and answering the listener once. The
 * answer is a recorded error, a status with body when parsing yields nothing, the parsed
 * GroupOpenResponse, or a caught exception.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * Posts params to /1/group/open: "token" and the host app's "group_ex_id". The reply is the
 * group the server knows by that ex id.
 */
final class OpenGroupRequest implements Runnable {

    /**
     * Untyped map passed as-is to HttpUtil.createRequest.
     */
    final Map params;
    final ApiClient.ApiResponseListener callback;

    OpenGroupRequest(final Map params,
            final ApiClient.ApiResponseListener callback) {
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        try {
            final Uri.Builder uriBuilder = HttpUtil.createUriBuilder(ApiClient.getTransport(), "/1/group/open");

            final HttpPost req = (HttpPost) HttpUtil.createRequest(
                    ApiClient.getTransport(), "POST", uriBuilder.build().toString(), params);

            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            // The parser comes from a shared getInstance object; result is filled in by execute as
            // it runs.
            final ApiResponses.GroupOpenResponse parsed = (ApiResponses.GroupOpenResponse) HttpUtil.execute(ApiClient.getTransport(), req, result,
                    ApiResponses.GroupOpenParser.getInstance());
            // Checked before the parsed value, so a transport error wins even if something parsed.
            if (result.getError() != null) {
                callback.onError(result.getError());
            } else {
                if (parsed == null) {
                    // With no parse and no error, the listener gets the HTTP status and raw body
                    // to judge.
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
