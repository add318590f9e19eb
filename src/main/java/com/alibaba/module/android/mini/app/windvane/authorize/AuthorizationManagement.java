/*
 * Keeps per-user, per-mini-app permission grants in the authorization SQLite table and answers
 * whether a grant exists. One lazily created instance owns a single MiniAppContainerDbHelper, so
 * every caller shares the same database. authorize writes a row with authorize set to 0. If rows
 * already exist for the same permission, user and mini app code, it updates them; otherwise it
 * inserts one. isAuthorized reads those rows back.
 */
package com.alibaba.module.android.mini.app.windvane.authorize;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AuthorizationManagement {

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static AuthorizationManagement instance;
    private final MiniAppContainerDbHelper dbHelper;

    private AuthorizationManagement(Context context) {
        dbHelper = new MiniAppContainerDbHelper(context);
    }

    /**
     * True when at least one row matches all three keys; the selection args follow the clause
     * order permission, miniAppCode, user, not the parameter order.
     */
    private boolean hasAuthorizationRecord(String permission,String user, String miniAppCode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "authorization",
                new String[]{"authorize"},
                "permission = ? AND miniAppCode = ? AND user = ?",
                new String[]{permission,miniAppCode,user},
                null,
                null,
                null
        );

        boolean hasRecord = false;
        if (cursor != null) {
            hasRecord = cursor.getCount() != 0;
            cursor.close();
        }
        return hasRecord;
    }

    /**
     * Only the first call's context builds the helper; contexts passed on later calls are ignored.
     */
    public static AuthorizationManagement getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthorizationManagement.class) {
                if (instance == null) {
                    instance = new AuthorizationManagement(context);
                }
            }
        }
        return instance;
    }

    public void authorize(String permission,String user, String miniAppCode) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matching rows are updated in place, so repeated grants do not add duplicate rows.
        if (hasAuthorizationRecord(permission, user, miniAppCode)) {
            ContentValues values = new ContentValues();
            values.put("authorize", 0);
            db.update(
                    "authorization",
                    values,
                    "permission = ? AND miniAppCode = ? AND user = ?",
                    new String[]{permission,miniAppCode,user}
            );
        } else {
            ContentValues values = new ContentValues();
            values.put("permission", permission);
            values.put("user", user);
            values.put("miniAppCode", miniAppCode);
            values.put("authorize", 0);
            db.insert("authorization", null, values);
        }
    }

    public boolean isAuthorized(String permission,String user, String miniAppCode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "authorization",
                new String[]{"authorize"},
                "permission = ? AND miniAppCode = ? AND user = ?",
                new String[]{permission,miniAppCode,user},
                null,
                null,
                null
        );

        boolean isAuthorized = false;
        if (cursor != null) {
            // With no matching rows the loop never runs and the result stays false; with several
            // rows, one holding 0 is enough.
            int index = cursor.getColumnIndexOrThrow("authorize");
            // a stored value of 0 marks the permission as granted
            while (cursor.moveToNext()) {
                if (cursor.getInt(index) == 0) {
                    isAuthorized = true;
                    break;
                }
            }
            cursor.close();
        }
        return isAuthorized;
    }
}
