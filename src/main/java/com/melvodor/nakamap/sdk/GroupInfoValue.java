/*
 * Parses a group object once into immutable fields, taking the paging state from the next cursor
 * and building the GroupDetailValue from the same JSON. The private copy constructor is reached
 * only through Builder. It duplicates every field except wallpaper, copying the member and chat
 * lists into new lists while sharing their elements.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group object as the API sends it, with its owner and one page of its members. A
 * "members_next_cursor" of "0" (or none) means the page is the last.
 */
public final class GroupInfoValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String uid;
    public final String name;
    public final String wallpaper;
    public final String streamHost;
    public final boolean isPublic;
    /**
     * Null when the object names no owner.
     */
    public final Account owner;
    public final List<Account> members = new ArrayList<Account>();
    public final int memberCount;
    public final String nextCursor;
    public final boolean hasMore;
    /**
     * The group's chats, when the reply carries them ("chats", the chat history).
     */
    public final List<ChatItemHolder> chats = new ArrayList<ChatItemHolder>();
    /**
     * The chat a reply carries under "message", or null.
     */
    public final ChatItemHolder message;
    /**
     * The same group as the list and chat screens keep it; see GroupDetailConverter.
     */
    final GroupDetailValue detail;

    public GroupInfoValue(final JSONObject json) {
        // uid is null when absent; name, wallpaper and stream_host default to "", and public
        // defaults to false.
        uid = JsonUtil.getString(json, "uid", null);
        name = JsonUtil.getString(json, "name", "");
        wallpaper = JsonUtil.getString(json, "wallpaper", "");
        streamHost = JsonUtil.getString(json, "stream_host", "");
        isPublic = json.optBoolean("public", false);
        final JSONObject ownerJson = json.optJSONObject("owner");
        owner = ownerJson == null ? null : new Account(ownerJson);
        final JSONArray list = json.optJSONArray("members");
        if (list != null) {
            for (int i = 0, len = list.length(); i < len; i++) {
                final JSONObject member = list.optJSONObject(i);
                // Non-object entries are skipped, so members can be shorter than the JSON array.
                if (member != null) {
                    members.add(new Account(member));
                }
            }
        }
        // Without members_count the count falls back to the size of this page; e.g. three parsed
        // members and no count give 3.
        memberCount = json.optInt("members_count", members.size());
        nextCursor = JsonUtil.getString(json, "members_next_cursor", "0");
        // e.g. a cursor of "25" gives hasMore true, while "0" or a missing key gives false.
        hasMore = !"0".equals(nextCursor);
        final JSONArray chatList = json.optJSONArray("chats");
        for (int i = 0, len = chatList == null ? 0 : chatList.length(); i < len; i++) {
            // Unlike members, a non-object chat entry is not skipped; it reaches ChatItemHolder as
            // null.
            chats.add(new ChatItemHolder(chatList.optJSONObject(i)));
        }
        final JSONObject messageJson = json.optJSONObject("message");
        message = messageJson == null ? null : new ChatItemHolder(messageJson);
        detail = new GroupDetailValue(json);
    }

    /**
     * Shares owner, message and detail with source; only the two lists are new.
     */
    private GroupInfoValue(final GroupInfoValue source, final String wallpaper) {
        uid = source.uid;
        name = source.name;
        this.wallpaper = wallpaper;
        streamHost = source.streamHost;
        isPublic = source.isPublic;
        owner = source.owner;
        members.addAll(source.members);
        memberCount = source.memberCount;
        nextCursor = source.nextCursor;
        hasMore = source.hasMore;
        chats.addAll(source.chats);
        message = source.message;
        detail = source.detail;
    }

    /**
     * A copy of a group with another wallpaper.
     */
    public static final class Builder {
        private final GroupInfoValue source;
        /**
         * Read when build() is called; each build() makes a new copy with the value current at
         * that moment.
         */
        public String wallpaper;

        public Builder(final GroupInfoValue source) {
            this.source = source;
            // Starts from the source's wallpaper, so build() with no change gives a copy with the
            // same values.
            this.wallpaper = source.wallpaper;
        }

        public GroupInfoValue build() {
            return new GroupInfoValue(source, wallpaper);
        }
    }
}
