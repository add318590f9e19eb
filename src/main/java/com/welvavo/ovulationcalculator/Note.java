package com.welvavo.ovulationcalculator;

import java.util.Calendar;

/**
 * A day's note: its date and its text.
 */
public class Note {

	public Calendar date;
	public String str;

	public Note(Calendar date, String str) {
		this.date = date;
		this.str = str;
	}

}
