package com.welvavo.ovulationcalculator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

/**
 * One day's page: its date and its note, kept when the user leaves the page. The "date" extra is
 * the day in epoch milliseconds; without it the page shows today.
 */
public class DayCalendarPageActivity extends BaseActivity {

	private PageModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_page);

		Calendar date = Calendar.getInstance();
		// Without the extra the default is now, so the page shows today.
		date.setTimeInMillis(getIntent().getLongExtra("date", date.getTimeInMillis()));
		model = new PageModel(date);
		model.dateText = (TextView) findViewById(R.id.dayDate);
		model.editText = (EditText) findViewById(R.id.dayNote);
		model.dateText.setText(HomeActivity.getNameDateString(date));

		DatabaseHelper db = new DatabaseHelper(this);
		// The helper is closed right after the read.
		model.editText.setText(db.getNote(date));
		db.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DatabaseHelper db = new DatabaseHelper(this);
		// Saved on every pause, whether the user switches tab or goes back; empty text removes the
		// day's note.
		db.saveNote(model.getDate(), model.editText.getText().toString());
		db.close();
	}

	/**
	 * Shows the current tab's first screen again.
	 */
	public void onBack(View view) {
		// Only works hosted by MyOvulationCalculatorActivity.
		MyOvulationCalculatorActivity parent = (MyOvulationCalculatorActivity) getParent();
		// Passing the current index keeps the tab and closes the opened screen.
		parent.setCurrentTab(parent.getTabHost().getCurrentTab());
	}
}
