/*
 * Wraps one SQLite database as a singleton that stores a user profile and reads a device key.
 * Construction opens a writable database through AdNetDbHelper and creates tbl_user_info from an
 * SQL asset when sqlite_master lacks that table. Saving inserts an age and gender row when the
 * table is empty and otherwise updates an existing row. Every insert and update stamps the row
 * with the current time in milliseconds, and exceptions from either are caught and reported as 0.
 */
package com.melvodor.nakamap.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public final class UserInfoDatabase implements UrlTemplates {

    private static UserInfoDatabase mInstance = null;
    private SQLiteDatabase mDatabase;
    private Context mContext;
    private static String TIMESTAMP_COLUMN = "timestamp";
    private static String ID_COLUMN = "id";

    private UserInfoDatabase(Context context) {
        this.mContext = context;

        this.ensureTable();
    }

    public final synchronized void ensureOpen() {
        if (null != this.mDatabase) {
            this.mDatabase.isOpen();
        }
    }

    // Insert data.
    private long insertRow(final String tableName, final ContentValues values) {
        // Writes into the caller's ContentValues, so the caller's object gains a timestamp entry.
        values.put(TIMESTAMP_COLUMN, currentTimestamp());

        long result = 0;

        try {
            // Returns the new row id; if insert throws, the method returns 0.
            result = this.mDatabase.insert(tableName, null, values);
        } catch (Exception e) {
        }

        return result;
    }

    // Update data.
    private synchronized int updateRow(final String tableName, final ContentValues values, final String strClause, final String[] whereargs) {
        values.put(TIMESTAMP_COLUMN, currentTimestamp());

        int result = 0;
        try {
            // Returns the number of rows changed, or 0 if update throws.
            result = this.mDatabase.update(tableName, values, strClause, whereargs);

        } catch (Exception e) {
        }

        return result;
    }

    // Query.
    private synchronized Cursor query(final String tableName, final String[] columns, final String strClause, final String[] whereargs) {
        return this.mDatabase.query(tableName, columns, strClause, whereargs, null, null, null);
    }

    // Query.
    private synchronized Cursor rawQuery(String strSQL) {
        return this.mDatabase.rawQuery(strSQL, null);
    }

    // Insert value if no record on the table. Returns 0 if a record exists.
    public final long insertIfAbsent(final String tableName, final ContentValues values, final String strClause, final String[] whereargs) {
        final String[] columns = { "count(" + ID_COLUMN + ")" };

        // Check record count.
        int rc = 0;
        // Counts the rows that match strClause with count(id); a null clause counts every row.
        final Cursor c = this.query(tableName, columns, strClause, whereargs);
        if (c.moveToFirst()) {
            rc = c.getInt(0);
        }
        c.close();

        // Don't insert data if records exist.
        long iId = 0;
        if (rc == 0) {
            // An insert that throws also returns 0, so 0 alone cannot tell an existing row from a
            // failed insert.
            iId = this.insertRow(tableName, values);
        }
        return iId;
    }

    private static String currentTimestamp() {
        // Epoch milliseconds as a decimal string; for example, 1500 ms after the epoch is stored
        // as "1500".
        return Long.toString(new Date().getTime());
    }

    // Initialize Database.
    public final synchronized void ensureTable() {
        // Any exception while opening the database, checking for the table or creating it is
        // caught here and is not passed on to the caller.
        try {
            AdNetDbHelper adNetDbHelper = new AdNetDbHelper(this.mContext);

            this.mDatabase = adNetDbHelper.getWritableDatabase();

            boolean isNewTable = false;

            // Check whether there is a Table.
            final String tableName = "tbl_user_info";

            String strSQL = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "';";

            Cursor c = this.mDatabase.rawQuery(strSQL, null);
            // Move Cursor
            c.moveToFirst();
            // COUNT(*) is read as a string, so "0" means tbl_user_info is absent and any other
            // count skips creation.
            if (c.getString(0).equals("0")) {
                isNewTable = true;
            }
            c.close();

            // If the table doesn't exist, run the create SQL file.
            if (isNewTable) {
                adNetDbHelper.executeSqlAsset(this.mDatabase, "zucks_adnet_create_tbl_user_info.sql");
            }
        } catch (Exception e) {
        }
    }

    // Saves user information.
    public final void saveUserInfo(final UserProfile userProfile) {
        final String[] columns = { "count(" + ID_COLUMN + ")" };

        // "1=1" matches every row, so the count covers the whole table.
        final String strClause = "1=1";
        int rc = 0;
        final Cursor c = this.query("tbl_user_info", columns, strClause, null);
        if (c.moveToFirst()) {
            rc = c.getInt(0);
        }
        c.close();

        final ContentValues values = new ContentValues();
        values.put("age", userProfile.age);
        values.put("gender", userProfile.gender);

        if (rc == 0) {
            // INSERT
            this.insertRow("tbl_user_info", values);
        } else {
            // UPDATE
            final Cursor wc = this.query("tbl_user_info", new String[] { ID_COLUMN }, strClause, null);
            // When more than one row exists, only the row whose id the cursor returns first is
            // updated.
            wc.moveToFirst();
            final int iWorkId = wc.getInt(0);
            wc.close();

            final String strWhere = ID_COLUMN + "=?";
            this.updateRow("tbl_user_info", values, strWhere, new String[] { String.valueOf(iWorkId) });
        }
    }

    public final synchronized String getDeviceKey() {
        // SQL Phrase
        final String strSQL = "select devicekey from tbl_devicekey";
        // Returns null when tbl_devicekey has no rows; with several rows, only the first one read
        // is returned.
        final Cursor c = this.rawQuery(strSQL);
        // Move Cursor
        String strDeviceKey = null;
        if (c.moveToFirst()) {
            strDeviceKey = c.getString(0);
        }
        c.close();

        return strDeviceKey;
    }

    public final UserProfile getUserInfo() {
        final String strSQL = "select age,gender from tbl_user_info ";

        final Cursor c = this.rawQuery(strSQL);

        // An empty table gives a new UserProfile with its default fields and no save call.
        UserProfile userProfile = new UserProfile();
        if (c.moveToFirst()) {
            final int workAge = c.getInt(c.getColumnIndex("age"));
            final int workGender = c.getInt(c.getColumnIndex("gender"));

            userProfile.age = workAge;
            // save runs once after each field is set, so a read that finds a row calls it twice.
            userProfile.save();
            userProfile.gender = workGender;
            userProfile.save();
        }

        c.close();

        return userProfile;
    }

    // Get instance
    public static synchronized UserInfoDatabase getInstance(Context context) {
        if (mInstance == null) {
            // Only the first call's context is kept; later calls return the same instance whatever
            // context they pass.
            mInstance = new UserInfoDatabase(context);
        }

        return mInstance;
    }

    public final boolean isOpen() {
        return this.mDatabase.isOpen();
    }
}
