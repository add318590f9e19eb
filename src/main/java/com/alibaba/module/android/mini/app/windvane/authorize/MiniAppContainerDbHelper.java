/*
 * Opens the mini app container database and creates its single authorization table, keyed by an
 * integer _id and holding mini app code, user, permission and an integer authorize flag.
 */
package com.alibaba.module.android.mini.app.windvane.authorize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MiniAppContainerDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "MiniAppContaner.db";
    public static final int DB_VERSION_1 = 1;
    public static final int DB_VERSION = DB_VERSION_1;

    public MiniAppContainerDbHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, creating
        // it at version DB_VERSION.
        super(context, DB_NAME, null, DB_VERSION);
    }

    private String createTableSql() {
        return "CREATE TABLE authorization ("
                + "_id INTEGER PRIMARY KEY,"
                + "miniAppCode TEXT,"
                + "user TEXT,"
                + "permission TEXT,"
                + "authorize INTEGER"
                + ")";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
