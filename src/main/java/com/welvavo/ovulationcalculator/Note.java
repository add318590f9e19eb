package com.welvavo.ovulationcalculator;

import java.util.Calendar;

/**
 * A day's note: its date and its text.
 */
public class Note {

	public Calendar date;
	public String text;

	public Note(Calendar date, String text) {
		// The Calendar is kept as passed, not copied, so changing it later changes the note's
		// date.
		this.date = date;
		this.text = text;
	}

}
