/*
 * Keeps values in one SQLite table. put serializes a value with Java serialization into a BLOB row
 * under a string key, get reads it back through KeyValueStorage.ValueReader, and a null value
 * deletes the row. Every category variant joins its parts into "category/key" and funnels into
 * those two methods, which are synchronized on the class, as are open and the read-modify-write
 * helpers. Group details, group lists and group infos sit under per-user categories such as
 * "GROUP_DETAIL/<userUid>", so one user's cache never overwrites another's. open must run before
 * any put or get.
 */
package com.melvodor.nakamap.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvodor.libnakamap.value.GroupDetailValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's persistent store: serializable values under keys in the app's database file, read back
 * through KeyValueStorage.ValueReader. A category and a key make the key "category/key"; the caches
 * of groups and users are categories of their own, per signed-in user.
 */
public class LocalStore implements KeyValueStorage {
    static final String DATABASE = "nakamap_store.db";
    /**
     * Null until open runs; every read and write goes through it.
     */
    private static SQLiteOpenHelper helper;

    LocalStore() {
    }

    /**
     * Opens the store of the app; the client's setup calls this.
     */
    static synchronized void open(final Context context) {
        // Database version 1. A later call to open replaces the helper instead of reusing the
        // existing one.
        helper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
            @Override
            public void onCreate(final SQLiteDatabase db) {
                // c_key is the primary key, so there is at most one row per key, and put's replace
                // relies on that.
                db.execSQL("CREATE TABLE key_value_table (c_key TEXT PRIMARY KEY, c_value BLOB)");
            }

            @Override
            public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            }
        };
    }

    /**
     * A null value removes the key.
     */
    public static synchronized void put(final String key, final Object value) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        // A null value deletes the row, so null is never stored, and a deleted key reads back as
        // get's default.
        if (value == null) {
            db.delete("key_value_table", "c_key = ?", new String[]{key});
            return;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Everything reachable from value must be Serializable. Otherwise writeObject throws
            // NotSerializableException, an IOException, which put rethrows as
            // IllegalArgumentException naming the key.
            out.writeObject(value);
            out.close();
        } catch (final IOException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
        final ContentValues row = new ContentValues();
        row.put("c_key", key);
        row.put("c_value", bytes.toByteArray());
        // CONFLICT_REPLACE overwrites the existing row for the key, so put acts as
        // insert-or-update.
        db.insertWithOnConflict("key_value_table", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized Object get(final String key, final Object defaultValue) {
        final Object value = KeyValueStorage.ValueReader.readValue(helper.getReadableDatabase(), key);
        // When readValue gives null, the caller's default is returned instead.
        return value == null ? defaultValue : value;
    }

    /**
     * The category forms come in equivalent sets: put and putValue write, get, getValue and
     * getOrDefault read, and removeValue deletes by writing null. For example, put("HINT", "x", v)
     * stores v under "HINT/x".
     */
    public static void put(final String category, final String key, final Object value) {
        put(category + "/" + key, value);
    }

    public static void putValue(final String category, final String key, final Object value) {
        put(category + "/" + key, value);
    }

    public static Object get(final String category, final String key) {
        // The (Object) cast selects get(String, Object). Without it, get(String, null) would
        // resolve to this two-String overload and call itself.
        return get(category + "/" + key, (Object) null);
    }

    public static Object getValue(final String category, final String key, final Object defaultValue) {
        return get(category + "/" + key, defaultValue);
    }

    public static Object getOrDefault(final String category, final String key, final Object defaultValue) {
        return get(category + "/" + key, defaultValue);
    }

    public static void removeValue(final String category, final String key) {
        put(category + "/" + key, null);
    }

    public static GroupDetailValue getGroupDetail(final String groupUid, final String userUid) {
        // The user uid is part of the category and the group uid is the key, so group g1 for user
        // u1 lives at "GROUP_DETAIL/u1/g1". The cast fails if that key holds another type.
        return (GroupDetailValue) get("GROUP_DETAIL/" + userUid, groupUid);
    }

    /**
     * The group's detail as the session user sees it.
     */
    public static GroupDetailValue getValue(final String groupUid, final Account user) {
        return getGroupDetail(groupUid, user.uid);
    }

    public static void saveGroupDetail(final GroupDetailValue group, final String userUid) {
        // Writes under the same key getGroupDetail reads, so a saved detail can be read back for
        // that user.
        put("GROUP_DETAIL/" + userUid, group.getUid(), group);
    }

    public static void putGroupDetail(final GroupDetailValue group, final String userUid) {
        // Same write as saveGroupDetail.
        saveGroupDetail(group, userUid);
    }

    public static void saveGroup(final GroupDetailValue group, final String userUid) {
        // Same write as saveGroupDetail.
        saveGroupDetail(group, userUid);
    }

    /**
     * Drops the group's detail and takes the group out of the cached lists, so that the group list
     * no longer shows a group deleted or left.
     */
    public static synchronized void deleteGroup(final String groupUid, final String userUid) {
        // The detail row goes first; each cached list type is then checked for the group.
        removeValue("GROUP_DETAIL/" + userUid, groupUid);
        for (final String type : new String[] {"private", "public"}) {
            // Matches are removed from a new ArrayList, not from the list inside the
            // GroupListValue that was read.
            final List groups = new ArrayList(getGroupList(type, userUid).groups);
            for (final Iterator it = groups.iterator(); it.hasNext();) {
                if (groupUid.equals(((GroupDetailValue) it.next()).getUid())) {
                    it.remove();
                    // Saved on each match inside the loop. A list that holds the group twice loses
                    // both copies, and a type without the group is not rewritten.
                    saveGroupList(new GroupListValue(type, userUid, groups), userUid);
                }
            }
        }
    }

    /**
     * The cached list of that type ("private" or "public"), empty when none is cached.
     */
    public static GroupListValue getGroupList(final String type, final String userUid) {
        // One entry per type and user, at "GROUP_LIST/<userUid>/<type>".
        final GroupListValue list = (GroupListValue) get("GROUP_LIST/" + userUid, type);
        // The empty fallback is not written; it is stored only if it is passed to saveGroupList.
        return list != null ? list : new GroupListValue(type, userUid, new ArrayList());
    }

    public static void saveGroupList(final GroupListValue list, final String userUid) {
        // The key uses the argument userUid, not list.userUid, which is null for lists built from
        // JSON.
        put("GROUP_LIST/" + userUid, list.type, list);
    }

    public static GroupInfoValue getGroupInfo(final String groupUid, final String userUid) {
        return (GroupInfoValue) get("GROUP_INFO/" + userUid, groupUid);
    }

    public static void putGroupInfo(final GroupInfoValue group, final String userUid) {
        // Group info is keyed by its uid field under "GROUP_INFO/<userUid>".
        put("GROUP_INFO/" + userUid, group.uid, group);
    }

    public static void saveUser(final Account user) {
        // Accounts share the single "USER" category, keyed by their uid.
        put("USER", user.uid, user);
    }

    /**
     * Keeps the stamps last posted, newest first, each once.
     */
    public static synchronized void saveRecentStamp(final String imageUid) {
        // The default is a new ArrayList on each call, so the first save starts from an empty
        // list.
        final List stamps = (List) get("RECENT_STAMPS", new ArrayList());
        // remove(Object) drops an earlier copy, so posting a stamp again moves it to the front:
        // [b, a] followed by a post of a gives [a, b]. The list is never trimmed.
        stamps.remove(imageUid);
        stamps.add(0, imageUid);
        // The write goes to the plain key "RECENT_STAMPS". Because the method is synchronized, two
        // posts cannot both read the same old list.
        put("RECENT_STAMPS", stamps);
    }
}
