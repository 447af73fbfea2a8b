/*
 * Reads Java-serialized values from a SQLite key/value table, one row per key.
 */
package com.melvodor.nakamap.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

interface KeyValueStorage {
    public static final class ValueReader {
        // Reads the serialized object stored under the key, or null if absent or unreadable.
        public static final Object readValue(SQLiteDatabase db, String key) {
            Cursor cursor = null;
            try {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("key_value_table");
                // The key is passed as a bound argument, not pasted into the SQL.
                cursor = qb.query(db, new String[]{"c_value"}, "c_key = ?", new String[]{key}, null, null, null);
                Object object = null;
                // Only the first matching row is read, so extra rows with the same key are
                // ignored.
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex("c_value");
                    byte[] bits = cursor.getBlob(idx);
                    ByteArrayInputStream source = new ByteArrayInputStream(bits);
                    // The blob must hold an object written with Java serialization, or one of the
                    // catches below returns null.
                    object = new ObjectInputStream(source).readObject();
                }
                // A null result can mean no row, an unreadable blob or a stored null, and callers
                // cannot tell these apart.
                return object;
            }
            catch (StreamCorruptedException e) {
                e.printStackTrace();
                return null;
            }
            catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            finally {
                // Runs on every return path, and also when an uncaught exception such as a
                // database error propagates.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
