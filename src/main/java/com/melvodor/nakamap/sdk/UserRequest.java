/*
 * Runs a profile or group-info call for whatever path and parser it was built with. It chooses a
 * form post or a multipart post by whether an image file was given. It then reports to the
 * listener in the same order as the fixed-path requests.
 */
package com.melvodor.nakamap.sdk;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The profile and group info screens' calls: the params are posted to the path, and the reply is
 * read by the parser the call names. With an image file the post is multipart, the file being the
 * part "image".
 */
final class UserRequest implements Runnable {

    final String path;
    final ResponseParsers.ResponseParser parser;
    final Map params;
    /**
     * May be null; null picks the plain form post.
     */
    final File image;
    final ApiClient.ApiResponseListener callback;

    UserRequest(final String path, final ResponseParsers.ResponseParser parser, final Map params,
            final File image, final ApiClient.ApiResponseListener callback) {
        this.path = path;
        this.parser = parser;
        this.params = params;
        this.image = image;
        this.callback = callback;
    }

    public final void run() {
        try {
            final HttpUtil.HttpTransport transport = ApiClient.getTransport();
            final String url = HttpUtil.createUriBuilder(transport, path).build().toString();
            // With an image, the params and the file travel in one multipart body, and the file's
            // part name is always "image".
            final HttpUriRequest req = image == null ? HttpUtil.createRequest(transport, "POST", url, params)
                    : HttpUtil.createMultipartRequest(transport, "POST", url, params, "image", image);

            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            // The caller's parser decides the type of parsed, so no cast happens here and the
            // listener gets whatever that parser returns.
            final Object parsed = HttpUtil.execute(transport, req, result, parser);
            // As in the other requests: a transport error first, then an unreadable reply with
            // its status and body.
            if (result.getError() != null) {
                callback.onError(result.getError());
            } else if (parsed == null) {
                callback.onError(result.getStatusCode(), result.getBody());
            } else {
                callback.onResponse(parsed);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
