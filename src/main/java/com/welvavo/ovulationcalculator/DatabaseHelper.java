package com.welvavo.ovulationcalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * The notes, one a day: date is the epoch milliseconds of the start of the day.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "notes.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// date is the key, so a day has at most one note and saveNote's REPLACE overwrites it.
		db.execSQL("CREATE TABLE notes (date INTEGER PRIMARY KEY, note TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String day(Calendar date) {
		Calendar day = (Calendar) date.clone();
		// Start of the day in the Calendar's own time zone; the clone leaves the caller's date as
		// is. 14:35 becomes 00:00 that day.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Text for selection arguments; saveNote turns it back into a Long for the INTEGER column.
		return String.valueOf(day.getTimeInMillis());
	}

	/**
	 * @return the notes by date, with the columns date and note
	 */
	public Cursor getNotes() {
		// The caller closes the cursor.
		return getReadableDatabase().rawQuery("SELECT date, note FROM notes ORDER BY date", null);
	}

	/**
	 * @return the note of the day, empty when it has none
	 */
	public String getNote(Calendar date) {
		Cursor c = getReadableDatabase().rawQuery("SELECT note FROM notes WHERE date = ?", new String[] { day(date) });
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/**
	 * Keeps the text as the day's note; an empty text removes it.
	 */
	public void saveNote(Calendar date, String note) {
		// Whitespace-only text counts as empty.
		if (note.trim().length() == 0) {
			removeNote(date);
			return;
		}
		ContentValues values = new ContentValues();
		values.put("date", Long.valueOf(day(date)));
		values.put("note", note);
		getWritableDatabase().insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeNote(Calendar date) {
		getWritableDatabase().delete("notes", "date = ?", new String[] { day(date) });
	}
}
