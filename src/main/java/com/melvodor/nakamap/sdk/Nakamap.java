package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

/**
 * The SDK's client object. Only the result callback of its public calls is here yet.
 */
public class Nakamap {

    /**
     * Receives a public call's outcome: code 0 with {"success":"1"|"0"}, or the error.
     */
    public interface NakamapApiCallback {
        void onResult(int code, JSONObject response);
    }
}
