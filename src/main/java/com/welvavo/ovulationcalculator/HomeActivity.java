/*
 * Tab screen showing a month calendar. A tapped date is passed as epoch milliseconds in the "date"
 * extra to DayCalendarPageActivity, which the tab launcher starts in its activity group.
 */
package com.welvavo.ovulationcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.norrolor.android.uiwidgets.CalendarView2;
import com.norrolor.android.uiwidgets.listener.OnCalendarClickListener;

import java.util.Calendar;

/**
 * The Home tab: the month calendar; a tapped day opens that day's page.
 */
public class HomeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		CalendarView2 calendar = (CalendarView2) findViewById(R.id.calendar);
		calendar.initAdapter(this);
		calendar.refreshCalendar();
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
			@Override
			public void onCalendarClick(Calendar date) {
				Intent intent = new Intent(HomeActivity.this, DayCalendarPageActivity.class);
				// DayCalendarPageActivity reads this extra as the day to show and to key its note
				// by.
				intent.putExtra("date", date.getTimeInMillis());
				((MyOvulationCalculatorActivity) getParent()).startGroupActivity(null, intent);
			}
		});
	}

	/**
	 * @return the day name and date, e.g. "Friday, 8 March 2024"
	 */
	public static String getNameDateString(Calendar date) {
		// Day and month names follow the device's default locale.
		return DateFormat.format("EEEE, d MMMM yyyy", date).toString();
	}
}
