/*
 * Binds an in-memory list of notes to list rows, each showing the note's formatted date and its
 * text. The list is the caller's own ArrayList, which this adapter reads directly rather than
 * through ArrayAdapter's storage.
 */
package com.welvavo.ovulationcalculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NoteAdapter extends ArrayAdapter<Note> {

	private ArrayList<Note> array;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;
	private Context mContext;

	public NoteAdapter(Context context, ArrayList<Note> array) {
		// No layout id and no list are passed to the superclass, which is why getCount, getItem
		// and getView are all overridden to read the array field.
		super(context, 0);
		this.mContext = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	/**
	 * Removes from the shared list but does not call notifyDataSetChanged, so the caller must
	 * refresh the list view itself.
	 */
	public void removeItem(int n) {
		array.remove(n);
	}

	@Override
	public Note getItem(int n) {
		return array.get(n);
	}

	@Override
	public View getView(int n, View convertView, ViewGroup parent) {
		Note note = array.get(n);
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.note_item, null);

			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.itemDate);
			holder.type = (TextView) convertView.findViewById(R.id.itemType);
			holder.alpha = convertView.findViewById(R.id.selectedAlpha);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The selection overlay is hidden on every bind, so a recycled row never shows a leftover
		// highlight.
		holder.alpha.setVisibility(View.GONE);

		holder.date.setText(HomeActivity.getNameDateString(note.date));
		holder.type.setText(note.text);

		return convertView;
	}

	static class ViewHolder {
		TextView type;
		TextView date;
		View alpha;
	}

}
