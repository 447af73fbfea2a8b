/*
 * Posts a chat to one group's chats path, chosen by the "uid" entry, on an executor thread queued
 * by ApiClient.sendChat. The uid is moved from the caller's map into the path. Then the "image"
 * and "image_type" entries decide between a plain form request and a multipart upload. The
 * listener hears the outcome on the worker thread.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

final class SendChatRequest implements Runnable {

    final Map params;
    final ApiClient.ApiResponseListener callback;

    SendChatRequest(final Map params,
            final ApiClient.ApiResponseListener callback) {
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        try {
            // For a uid of "g1" the path is "/1/group/g1/chats", and a missing uid yields "null"
            // in its place.
            final String path = String.format("/1/group/%s/chats",
                    params.get("uid"));
            params.remove("uid");
            final Uri.Builder uriBuilder = HttpUtil.createUriBuilder(ApiClient.getTransport(), path);

            final HttpPost req;
            // The cast requires any "image" value to be a String; anything else throws
            // ClassCastException, which is not caught here.
            final String image = (String) params.get("image");
            // stamps are sent as plain parameters, other images as a multipart file
            if (image == null || "stamp".equals(params.get("image_type"))) {
                req = (HttpPost) HttpUtil.createRequest(
                        ApiClient.getTransport(), "POST", uriBuilder.build().toString(), params);
            } else {
                // For example, an image "/sdcard/a.jpg" with image_type "photo" lands here. new
                // File only wraps the path and does not check that the file exists.
                final File file = new File(image);
                // The path is removed from the plain parameters. The file is sent under the part
                // name "image" in its place.
                params.remove("image");
                req = (HttpPost) HttpUtil.createMultipartRequest(
                        ApiClient.getTransport(), "POST", uriBuilder.build().toString(), params, "image", file);
            }

            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            final ApiResponses.ShopResult parsed = (ApiResponses.ShopResult) HttpUtil.execute(ApiClient.getTransport(), req, result,
                    ApiResponses.ShopParser.getInstance());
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
