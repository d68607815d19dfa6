/*
 * Keeps one row per auto-saved copy in a single SQLite table. Rows are added, looked up and
 * removed by the saved file name. The status name is written but not queried in this class.
 */
package com.mivevia.whatsappstatussaver.create.status.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved statuses: each auto-saved copy's status file name and saved file name.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE = "saved";

    public DBHelper(Context context) {
        // Schema version 1. onCreate runs only when the database file is first made.
        super(context, "status_saver.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id fills itself in. Neither name column is unique, so inserting the same saved name
        // twice stores two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, status_name TEXT, saved_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertdata(String statusName, String savedName) {
        ContentValues values = new ContentValues();
        values.put("status_name", statusName);
        values.put("saved_name", savedName);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * True when at least one row has this saved name. try-with-resources closes the cursor even
     * when the query fails.
     */
    public boolean isSaved(String savedName) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "saved_name = ?", new String[]{savedName}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public void removeSaved(String savedName) {
        // Deletes every row with this saved name; nothing happens when there is none.
        getWritableDatabase().delete(TABLE, "saved_name = ?", new String[]{savedName});
    }
}
