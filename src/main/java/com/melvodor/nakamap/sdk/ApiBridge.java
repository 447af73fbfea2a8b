/*
 * Turns an error status and body into a JSON object. It hands that object to a public callback
 * through a Handler bound to the main looper, so the callback runs on the UI thread whatever
 * thread reported the error. Both report methods return at once, and the callback runs later when
 * the main thread reaches the posted Runnable.
 */
package com.melvodor.nakamap.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands API results to the callbacks of the SDK's public calls, on the main thread.
 */
final class ApiBridge {

    static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The client's key for signing sign-up requests, set with the client's setup.
     */
    static byte[] signingKey;

    private ApiBridge() {
    }

    /**
     * Passes the reply's status and body on: the body's JSON object, or {"error": body} when it
     * is not one.
     */
    static void reportApiError(final Nakamap.NakamapApiCallback callback, final int code, final String message) {
        JSONObject json;
        try {
            // A body that parses as a JSON array also fails here, so it is wrapped as text under
            // "error" like any other non-object body.
            json = new JSONObject(message);
        } catch (final JSONException e) {
            json = error(message);
        }
        post(callback, code, json);
    }

    /**
     * A request that got no reply reports code -1.
     */
    static void reportNetworkError(final Nakamap.NakamapApiCallback callback) {
        post(callback, -1, error("network error"));
    }

    private static JSONObject error(final String message) {
        final JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is printed and the object is returned without the key.
            json.put("error", message);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void post(final Nakamap.NakamapApiCallback callback, final int code, final JSONObject json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, json);
            }
        });
    }
}
