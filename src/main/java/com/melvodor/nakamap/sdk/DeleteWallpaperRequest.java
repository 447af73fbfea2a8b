/*
 * Removes a group's wallpaper in one blocking call. It moves uid from the caller's map into the
 * path, posts the remaining params through ApiClient's transport and parses the reply with the
 * wallpaper parser. It then reports exactly one outcome to the listener.
 */
package com.melvodor.nakamap.sdk;

import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * Posts to /1/group/{uid}/wallpaper/remove. "uid" is removed from the caller's map so it goes
 * only into the path; a missing "uid" is formatted as "null".
 */
final class DeleteWallpaperRequest implements Runnable {

    final Map params;
    final ApiClient.ApiResponseListener callback;

    DeleteWallpaperRequest(final Map params,
            final ApiClient.ApiResponseListener callback) {
        this.params = params;
        this.callback = callback;
    }

    public final void run() {
        try {
            final String path = String.format("/1/group/%s/wallpaper/remove",
                    params.get("uid"));
            // Mutates the caller's map, which must therefore be mutable; e.g. {uid=g1, token=t}
            // leaves {token=t} as the request params.
            params.remove("uid");
            final Uri.Builder uriBuilder = HttpUtil.createUriBuilder(ApiClient.getTransport(), path);

            final HttpPost req = (HttpPost) HttpUtil.createRequest(
                    ApiClient.getTransport(), "POST", uriBuilder.build().toString(), params);

            final HttpUtil.HttpResult result = new HttpUtil.HttpResult();
            final ApiResponses.WallpaperResult parsed = (ApiResponses.WallpaperResult) HttpUtil.execute(ApiClient.getTransport(), req, result,
                    ApiResponses.WallpaperParser.getInstance());
            // A transport error is reported first; only without one does a null parse fall back to
            // the raw status code and body.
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
            // UnsupportedEncodingException and ClientProtocolException both extend IOException, so
            // their catches must precede it; each one is logged and passed to onError(Throwable).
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
