/*
 * Immutable group record built from a server JSON object, from a Parcel, or from a Builder that
 * changes the name, description and update time. writeToParcel and the Parcel constructor share
 * one field order, with the three booleans packed into a single int, so a group passed between
 * Android components comes back equal field by field. Builder.build copies every other field from
 * its source group, and the source itself never changes.
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.nakamap.sdk.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A group as the group list and the chat screens show it. "relation" is the viewer's: "mine" for
 * a member, "invited", or "none".
 */
public final class GroupDetailValue implements Parcelable, Serializable {
    /**
     * Pinned so Java serialization does not derive a class version from the class shape; the
     * default serialized form still follows the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Android finds this field by its name, CREATOR, when rebuilding the object from a Parcel.
     */
    public static final Parcelable.Creator<GroupDetailValue> CREATOR = new Parcelable.Creator<GroupDetailValue>() {
        @Override
        public GroupDetailValue createFromParcel(final Parcel source) {
            return new GroupDetailValue(source);
        }

        @Override
        public GroupDetailValue[] newArray(final int size) {
            return new GroupDetailValue[size];
        }
    };

    private final String uid;
    private final String name;
    private final String description;
    private final String iconUrl;
    private final String streamHost;
    private final String relation;
    private final boolean isPublic;
    private final boolean canAccuse;
    private final boolean hasMapFrame;
    private final long lastUpdatedAt;
    private final int memberCount;
    private final int onlineCount;

    public GroupDetailValue(final JSONObject json) {
        // uid's fallback is null; the other strings fall back to an empty string or "none", given
        // as the third argument to JsonUtil.getString. Missing or unconvertible booleans and
        // numbers become false or 0 through the org.json opt methods.
        uid = JsonUtil.getString(json, "uid", null);
        name = JsonUtil.getString(json, "name", "");
        description = JsonUtil.getString(json, "description", "");
        iconUrl = JsonUtil.getString(json, "icon", "");
        streamHost = JsonUtil.getString(json, "stream_host", "");
        relation = JsonUtil.getString(json, "relation", "none");
        isPublic = json.optBoolean("public", false);
        canAccuse = json.optBoolean("can_accuse", false);
        hasMapFrame = json.optBoolean("map_frame", false);
        lastUpdatedAt = json.optLong("updated_at", 0L);
        memberCount = json.optInt("members_count", 0);
        onlineCount = json.optInt("online_count", 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field moved in one must move in the
     * other, or every later field reads the wrong data.
     */
    private GroupDetailValue(final Parcel in) {
        uid = in.readString();
        name = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        streamHost = in.readString();
        relation = in.readString();
        // For example, a public group with a map frame was written as 1|4 = 5; 5&1 and 5&4 are
        // non-zero while 5&2 is 0, so canAccuse comes back false.
        final int flags = in.readInt();
        isPublic = (flags & 1) != 0;
        canAccuse = (flags & 2) != 0;
        hasMapFrame = (flags & 4) != 0;
        lastUpdatedAt = in.readLong();
        memberCount = in.readInt();
        onlineCount = in.readInt();
    }

    /**
     * Only the three Builder fields come from changes; identity, icon, stream host, relation,
     * flags and counts stay those of the source.
     */
    private GroupDetailValue(final GroupDetailValue source, final Builder changes) {
        uid = source.uid;
        name = changes.name;
        description = changes.description;
        iconUrl = source.iconUrl;
        streamHost = source.streamHost;
        relation = source.relation;
        isPublic = source.isPublic;
        canAccuse = source.canAccuse;
        hasMapFrame = source.hasMapFrame;
        lastUpdatedAt = changes.updatedAt;
        memberCount = source.memberCount;
        onlineCount = source.onlineCount;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStreamHost() {
        return streamHost;
    }

    public String getRelation() {
        return relation;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean canAccuse() {
        return canAccuse;
    }

    public boolean hasMapFrame() {
        return hasMapFrame;
    }

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Parcel accepts a null string, so a uid missing from the JSON goes through as null.
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(streamHost);
        dest.writeString(relation);
        // Bits 1, 2 and 4 hold the three flags, and the Parcel constructor unpacks the same bits.
        dest.writeInt((isPublic ? 1 : 0) | (canAccuse ? 2 : 0) | (hasMapFrame ? 4 : 0));
        dest.writeLong(lastUpdatedAt);
        dest.writeInt(memberCount);
        dest.writeInt(onlineCount);
    }

    /**
     * A copy of a group with another name, description or update time.
     */
    public static final class Builder {
        private final GroupDetailValue source;
        /**
         * These fields are public and mutable and start with the source's values, so a caller
         * changes only what it needs before build.
         */
        public String name;
        public String description;
        public long updatedAt;

        public Builder(final GroupDetailValue source) {
            this.source = source;
            name = source.name;
            description = source.description;
            updatedAt = source.lastUpdatedAt;
        }

        /**
         * Each call gives a new group from the current field values, so the builder can be changed
         * and built again.
         */
        public GroupDetailValue build() {
            return new GroupDetailValue(source, this);
        }
    }
}
