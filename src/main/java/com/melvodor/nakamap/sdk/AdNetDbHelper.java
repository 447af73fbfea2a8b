/*
 * Opens a version-1 SQLite file whose create and upgrade hooks do nothing. It adds a helper that
 * runs the statements of a bundled asset against a database the caller passes in.
 */
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opens the ad database. Its tables are created by UserInfoDatabase from SQL assets.
 */
final class AdNetDbHelper extends SQLiteOpenHelper {

    private final Context mContext;

    AdNetDbHelper(Context context) {
        super(context, "zucks_adnet.db", null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Runs each ';'-separated statement of an SQL asset.
    final void executeSqlAsset(SQLiteDatabase db, String assetName) throws IOException {
        final InputStream in = this.mContext.getAssets().open(assetName);
        final String sql;
        try {
            // The whole asset is read into memory and decoded as UTF-8 before splitting. The
            // stream is closed in finally, even when reading fails.
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }

        // The split makes one piece per ';'. Blank pieces, such as the text after a final ';',
        // fail the trim check, so "A; B;" runs exactly two statements.
        for (String statement : sql.split(";")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }
}
