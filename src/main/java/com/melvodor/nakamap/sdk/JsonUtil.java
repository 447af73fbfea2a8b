/*
 * Holds a single helper for reading optional string fields from API JSON objects.
 */
package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

/**
 * Reads of API objects where a missing key and JSON null both mean "not given".
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Returns fallback when the key is absent or null; other values come back as strings, so a
     * number 5 gives "5".
     */
    public static String getString(final JSONObject json, final String key, final String fallback) {
        // isNull is true both for a missing key and for JSON null. So {"a":null} read with key "a"
        // gives the fallback, not the text "null".
        return json.isNull(key) ? fallback : json.optString(key, fallback);
    }
}
