/*
 * Holds one chat message as an immutable, serializable value, built either from explicit fields or
 * from the API's JSON object. The JSON constructor delegates to the field constructor. It derives
 * the image URL and the refer list through two static helpers and passes the message text as both
 * body and content.
 */
package com.melvodor.nakamap.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One chat message as the history and the group's stream send it. type is "normal" or "shout"
 * for a message, "user.deleted" for one never listed, anything else for a system message;
 * contentType "stamp" makes it a stamp.
 */
public final class ChatItemHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String id;
    /**
     * The sort key of the chat list: the id.
     */
    public final String key;
    public final String type;
    public final String body;
    /**
     * Epoch milliseconds; 0 when the JSON has no created_at.
     */
    public final long createdAt;
    public final String contentType;
    /**
     * A picture's URL or a stamp's image; null for none.
     */
    public final String imageUrl;
    public final Account sender;
    /**
     * The groups and users the message refers to (ChatRefer), or null.
     */
    public final List refers;
    /**
     * The text copied on a long press: the body.
     */
    public final String content;

    /**
     * The three ints and the last argument are not kept; the removal probe passes the id alone.
     */
    public ChatItemHolder(final String id, final String type, final String body, final long createdAt,
            final String contentType, final String imageUrl, final Account sender, final List refers,
            final int unused1, final int unused2, final String content, final int unused3, final Object unused4) {
        this.id = id;
        this.key = id;
        this.type = type;
        this.body = body;
        this.createdAt = createdAt;
        this.contentType = contentType;
        this.imageUrl = imageUrl;
        this.sender = sender;
        this.refers = refers;
        this.content = content;
    }

    /**
     * From the API's chat object: id, type, message, image_type, image ("" for none), created_at
     * (ms), user, refers.
     */
    public ChatItemHolder(final JSONObject json) {
        // id is null when the JSON lacks it; a missing user object reaches Account as null,
        // because optJSONObject gives null for it.
        this(JsonUtil.getString(json, "id", null), JsonUtil.getString(json, "type", ""),
                JsonUtil.getString(json, "message", ""), json.optLong("created_at", 0L),
                JsonUtil.getString(json, "image_type", ""), imageUrl(json),
                new Account(json.optJSONObject("user")), refers(json.optJSONArray("refers")),
                0, 0, JsonUtil.getString(json, "message", ""), 0, null);
    }

    /**
     * A missing or empty image becomes null, so callers test imageUrl against null only; e.g. ""
     * gives null, while "a.png" is kept.
     */
    private static String imageUrl(final JSONObject json) {
        final String image = JsonUtil.getString(json, "image", "");
        return image.length() == 0 ? null : image;
    }

    /**
     * A missing or empty array gives null rather than an empty list, so refers is either null or
     * non-empty; e.g. [] gives null, and two objects give a list of two ChatRefer.
     */
    private static List refers(final JSONArray list) {
        if (list == null || list.length() == 0) {
            return null;
        }
        final List refers = new ArrayList();
        for (int i = 0; i < list.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed on to ChatRefer.
            refers.add(new ChatRefer(list.optJSONObject(i)));
        }
        return refers;
    }
}
