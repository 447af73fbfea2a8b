/*
 * Parses one refer object with fixed defaults: a missing type, name or icon becomes "" and a
 * missing uid becomes null, so only uid needs a null check.
 */
package com.melvodor.nakamap.sdk;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A group or a user a chat message refers to, shown under the message (ChatReferLayout).
 */
public final class ChatRefer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * "group" or "user".
     */
    public final String type;
    public final String uid;
    public final String name;
    public final String iconUrl;

    public ChatRefer(final JSONObject json) {
        type = JsonUtil.getString(json, "type", "");
        uid = JsonUtil.getString(json, "uid", null);
        name = JsonUtil.getString(json, "name", "");
        iconUrl = JsonUtil.getString(json, "icon", "");
    }
}
