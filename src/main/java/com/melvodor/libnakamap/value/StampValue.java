/*
 * Turns one JSON object into a stamp set: a name, an icon URL and an Item for every object in its
 * "items" array. Each Item can also travel as a Parcel, written and read in the same field order.
 * The set itself is built only from JSON.
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodor.nakamap.sdk.JsonUtil;
import com.melvodor.nakamap.sdk.StampItemCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One set of stamps (a tab of the stamp screen) and its stamps.
 */
public final class StampValue {
    public final String name;
    public final String iconUrl;
    /**
     * Keeps the order of the JSON array, and stays empty when "items" is missing or not an array.
     */
    public final List<Item> items = new ArrayList<Item>();

    public StampValue(final JSONObject json) {
        name = JsonUtil.getString(json, "name", "");
        iconUrl = JsonUtil.getString(json, "icon", "");
        final JSONArray list = json.optJSONArray("items");
        if (list != null) {
            for (int i = 0, len = list.length(); i < len; i++) {
                final JSONObject item = list.optJSONObject(i);
                // Entries that are not JSON objects give null from optJSONObject and are skipped,
                // so positions here can differ from those in the JSON.
                if (item != null) {
                    items.add(new Item(item));
                }
            }
        }
    }

    /**
     * One stamp. State 1 is a stamp the user may post.
     */
    public static final class Item implements Parcelable {
        public static final Parcelable.Creator CREATOR = new StampItemCreator();

        private final String uid;
        private final String meaning;
        private final String imageUrl;
        private final int state;

        public Item(final JSONObject json) {
            // uid's fallback is null and the other strings' fallback is empty; state becomes 0
            // when it is missing.
            uid = JsonUtil.getString(json, "uid", null);
            meaning = JsonUtil.getString(json, "meaning", "");
            imageUrl = JsonUtil.getString(json, "image", "");
            state = json.optInt("state", 0);
        }

        /**
         * The byte argument is not read; the fields come in the order writeToParcel writes them.
         */
        public Item(final Parcel in, final byte unused) {
            uid = in.readString();
            meaning = in.readString();
            imageUrl = in.readString();
            state = in.readInt();
        }

        public String getUid() {
            return uid;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getState() {
            return state;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(uid);
            dest.writeString(meaning);
            dest.writeString(imageUrl);
            dest.writeInt(state);
        }
    }
}
