/*
 * Plain pair of a date and a day count, with public mutable fields.
 */
package com.welvavo.ovulationcalculator;

import java.util.Date;

public class Record {

	public Date date;
	public int days;

	public Record(Date date, int days) {
		this.date = date;
		this.days = days;
	}

}
