package com.melvodor.nakamap.sdk;

import org.json.JSONObject;

/**
 * A chat as the API returns it after posting: its id, its text, and its image (a URL for a
 * picture, the stamp's uid for a stamp, "" for none).
 */
public final class MemberValue {
    public final String id;
    public final String message;
    public final String image;

    public MemberValue(final JSONObject json) {
        id = JsonUtil.getString(json, "id", null);
        message = JsonUtil.getString(json, "message", "");
        image = JsonUtil.getString(json, "image", "");
    }
}
