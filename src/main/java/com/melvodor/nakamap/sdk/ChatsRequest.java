/*
 * Runs as one blocking call. It builds the group path from the caller's uid, posts the remaining
 * params through ApiClient's transport and parses the reply with the list parser. It then reports
 * exactly one outcome to the listener: a transport error, the raw status and body, the parsed
 * list, or a caught exception.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * Posts to /1/group/{uid}/chats/list; the reply is the group with its chats ("chats"). "uid" is
 * removed from the caller's map so it goes only into the path; a missing "uid" is formatted as
 * "null".
 */
final class ChatsRequest implements Runnable {

    final Map params;
    final ApiClient.ApiResponseListener callback;

    ChatsRequest(final Map params,
            final ApiClient.ApiResponseListener callback) {
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        try {
            // e.g. uid "g1" gives /1/group/g1/chats/list; the value is formatted through its
            // toString.
            final String path = String.format("/1/group/%s/chats/list",
                    params.get("uid"));
            // The caller's map is changed in place, so it must be mutable and will no longer hold
            // uid afterwards.
            params.remove("uid");
            final Uri.Builder uriBuilder = HttpUtil.createUriBuilder(ApiClient.getTransport(), path);

            // createRequest is asked for POST, and the cast to HttpPost relies on it returning
            // that type.
            final HttpPost req = (HttpPost) HttpUtil.createRequest(
                    ApiClient.getTransport(), "POST", uriBuilder.build().toString(), params);
            
            // Filled in by execute with the status, body or error, and read only after execute
            // returns.
            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            final ApiResponses.ListResult parsed = (ApiResponses.ListResult) HttpUtil.execute(ApiClient.getTransport(), req, result,
                    ApiResponses.ListParser.getInstance());
            // A transport error wins. A null parse falls back to the raw status and body so the
            // listener can read the server's messages.
            if (result.getError() != null) {
                callback.onError(result.getError());
            } else {
                if (parsed == null) {
                    callback.onError(result.getStatusCode(), result.getBody());
                } else {
                    callback.onResponse(parsed);
                }
            }
        } catch (final UnsupportedEncodingException e) {
            // The narrower catches extend IOException and must stay above it. Each exception is
            // logged and passed to onError(Throwable).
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
