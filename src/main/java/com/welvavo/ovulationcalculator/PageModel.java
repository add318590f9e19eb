/*
 * Mutable holder tying a calendar date to the TextView and EditText that show it. The view fields
 * are public and never set here.
 */
package com.welvavo.ovulationcalculator;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class PageModel {

	public Calendar date;
	public TextView dateText;
	public EditText editText;

	public PageModel(Calendar aDate) {
		date = aDate;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar aDate) {
		date = aDate;

	}

}
