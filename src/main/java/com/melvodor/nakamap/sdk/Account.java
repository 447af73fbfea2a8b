/*
 * Turns one user object from the API's JSON into an immutable record. Builder makes a copy that
 * differs only in name and icon URL and carries every other field over from the source. The JSON
 * constructor uses sentinels instead of nulls for missing values: "" for the text fields, null
 * only for uid and token, NaN for the coordinates, 0 for the location time and -1 for the contact
 * id. Callers should test for those values. equals and hashCode depend on uid alone, so every
 * other field can differ between equal records.
 */
package com.melvodor.nakamap.sdk;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A chat user as the API sends it. "token" is only in the signed-in user's own record; the other
 * fields are the same for every viewer except "contact_id", which is the viewer's.
 */
public final class Account implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String uid;
    public final String token;
    public final String name;
    public final String description;
    public final String iconUrl;
    /**
     * The picture over the profile, "" when the user has none.
     */
    public final String coverUrl;
    public final String subtitle;
    /**
     * NaN when the user shares no location.
     */
    public final float latitude;
    public final float longitude;
    public final long lastLocationTime;
    /**
     * -1 when the user is not among the viewer's contacts.
     */
    public final long contactId;
    public final boolean isNewUser;
    /**
     * The app this account is linked with, or null.
     */
    public final Link link;

    public Account(final JSONObject json) {
        uid = JsonUtil.getString(json, "uid", null);
        token = JsonUtil.getString(json, "token", null);
        name = JsonUtil.getString(json, "name", "");
        description = JsonUtil.getString(json, "description", "");
        iconUrl = JsonUtil.getString(json, "icon", "");
        coverUrl = JsonUtil.getString(json, "cover", "");
        subtitle = JsonUtil.getString(json, "subtitle", "");
        // optDouble gives NaN for an absent key and the cast to float keeps NaN. A present value
        // is narrowed to float, so digits past roughly seven significant ones are lost.
        latitude = (float) json.optDouble("latitude", Double.NaN);
        longitude = (float) json.optDouble("longitude", Double.NaN);
        lastLocationTime = json.optLong("location_time", 0L);
        contactId = json.optLong("contact_id", -1L);
        isNewUser = json.optBoolean("new_user", false);
        final JSONObject linked = json.optJSONObject("link");
        // optJSONObject returns null for an absent key and for a value that is not an object, so
        // link is null in both cases. A link object with no "name" still makes a Link, with an
        // empty name.
        link = linked == null ? null : new Link(JsonUtil.getString(linked, "name", ""));
    }

    /**
     * Only Builder.build calls this. It copies every field of source except the two given, so the
     * copy keeps the same uid and stays equal to the source under equals.
     */
    private Account(final Account source, final String name, final String iconUrl) {
        uid = source.uid;
        token = source.token;
        this.name = name;
        description = source.description;
        this.iconUrl = iconUrl;
        coverUrl = source.coverUrl;
        subtitle = source.subtitle;
        latitude = source.latitude;
        longitude = source.longitude;
        lastLocationTime = source.lastLocationTime;
        contactId = source.contactId;
        isNewUser = source.isNewUser;
        link = source.link;
    }

    /**
     * Two records of the same user are equal, so a contact list finds a user fetched again.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof Account && uid != null && uid.equals(((Account) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    public static final class Link implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String linkName;

        public Link(final String linkName) {
            this.linkName = linkName;
        }
    }

    /**
     * A copy of an account with another name or icon URL.
     */
    public static final class Builder {
        private final Account source;
        public String name;
        public String iconUrl;

        /**
         * Starts from the source's current name and icon URL, so calling build() with neither
         * field changed gives a field-for-field copy.
         */
        public Builder(final Account source) {
            this.source = source;
            this.name = source.name;
            this.iconUrl = source.iconUrl;
        }

        public Account build() {
            return new Account(source, name, iconUrl);
        }
    }
}
