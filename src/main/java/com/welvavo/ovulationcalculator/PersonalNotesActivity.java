/*
 * Lists the notes saved in the database, newest data reloaded on each resume. A tap opens that
 * note's day page and a long press deletes it after a confirmation. Both opening and adding go
 * through the parent tab group, so the parent must be a MyOvulationCalculatorActivity.
 */
package com.welvavo.ovulationcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalNotesActivity extends BaseActivity{

	private ArrayList<Note> array;
	private ListView listView;
	private Context mContext;
	private NoteAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_notes);
		mContext = this;
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The day page is told which day to show only by epoch milliseconds under the
				// "date" extra.
				Note item = adapter.getItem(position);
				Intent intent = new Intent(PersonalNotesActivity.this, DayCalendarPageActivity.class);
				intent.putExtra("date", item.date.getTimeInMillis());
				((MyOvulationCalculatorActivity)getParent()).startGroupActivity(null, intent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.note_delete)).setMessage(getString(R.string.note_msg))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The note is looked up when Delete is pressed, using the long-pressed
						// position in the adapter current at that moment.
						Note item = adapter.getItem(position);
						removeNote(item);

						Toast.makeText(mContext, getResources().getString(R.string.note_removed), Toast.LENGTH_SHORT).show();
					}
				})
				.create()
				.show();
				// Consumed, so no normal click opens the day after a long press.
				return true;
			}
		});

		// The banner ad has no listener, so it simply stays empty if loading fails.
		AdView adView = new AdView((Activity) mContext, AdSize.BANNER, getString(R.string.admob_ad_id));
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here makes notes added or edited on the day page appear when the user comes
		// back.
		updateDBArray();
	}
	
	/**
	 * Builds a fresh list from the notes cursor, reading the "date" column as epoch milliseconds
	 * and "note" as text. An empty cursor gives an empty list and a blank ListView.
	 */
	private void updateDBArray() {
		DatabaseHelper db = new DatabaseHelper(this);
		Cursor c = db.getNotes();
		array = new ArrayList<Note>();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
			String text = c.getString(c.getColumnIndex("note"));
			Note note = new Note(cal, text);
			array.add(note);
			c.moveToNext();
		}
		c.close();
		db.close();

		// A new adapter is attached on every reload instead of the old one being updated, so the
		// previous list and adapter are dropped.
		adapter = new NoteAdapter(this, array);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens the day page for the current moment, where a new note can be entered.
	 */
	public void onAdd(View view)
	{
		Intent intent = new Intent(PersonalNotesActivity.this, DayCalendarPageActivity.class);
		intent.putExtra("date", Calendar.getInstance().getTimeInMillis());
		((MyOvulationCalculatorActivity)getParent()).startGroupActivity(null, intent);
	}

	private void removeNote(Note item)
	{
		DatabaseHelper db = new DatabaseHelper(this);
		// Only the note's date is passed, so the database removal identifies the note by that
		// Calendar and not by its text.
		db.removeNote(item.date);
		db.close();
		// Re-querying rebuilds the list from the database, so the deleted row disappears without
		// adapter.removeItem being called.
		updateDBArray();
	}
}
