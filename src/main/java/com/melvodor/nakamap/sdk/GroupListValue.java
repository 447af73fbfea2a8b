/*
 * Holds one cached group list: its type ("private" or "public"), the user it belongs to, and a
 * mutable list of GroupDetailValue entries. It is built either from the three values directly or
 * from a JSON list object. Builder copies the three fields from an existing value, and its groups
 * refers to the same list, not a copy.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of groups of one type ("private" or "public"), as cached for one user.
 */
public final class GroupListValue implements Serializable {
    /**
     * LocalStore.put writes these lists with ObjectOutputStream, so this number is part of their
     * stored form.
     */
    private static final long serialVersionUID = 1L;

    public final String type;
    public final String userUid;
    /**
     * GroupDetailValue entries; callers add and remove in place.
     */
    public final List groups;

    public GroupListValue(final String type, final String userUid, final List groups) {
        this.type = type;
        this.userUid = userUid;
        this.groups = groups;
    }

    /**
     * Reads the "groups" array of a list object; the object names no user.
     */
    public GroupListValue(final JSONObject json, final String type) {
        // Starts from an empty ArrayList so the loop can add to it. A missing or non-array
        // "groups" leaves the list empty and userUid null.
        this(type, null, new ArrayList());
        final JSONArray list = json.optJSONArray("groups");
        if (list != null) {
            for (int i = 0, len = list.length(); i < len; i++) {
                // optJSONObject gives null for entries that are not objects. Those entries are
                // skipped, so the list can be shorter than the array.
                final JSONObject group = list.optJSONObject(i);
                if (group != null) {
                    groups.add(new GroupDetailValue(group));
                }
            }
        }
    }

    public static final class Builder {
        public String type;
        public String userUid;
        public List groups;

        public Builder(final GroupListValue source) {
            type = source.type;
            userUid = source.userUid;
            groups = source.groups;
        }
    }
}
