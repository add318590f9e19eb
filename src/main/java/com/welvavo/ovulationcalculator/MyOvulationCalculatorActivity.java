package com.welvavo.ovulationcalculator;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

/**
 * The launcher: one tab for each top-level screen. A screen opened with startGroupActivity is shown
 * in the current tab in place of the tab's first screen, until setCurrentTab shows a first screen
 * again.
 */
public class MyOvulationCalculatorActivity extends TabActivity {

	private Intent[] tabIntents;
	private View groupView;
	private String groupActivityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index i here is tab i, with tag "tab" + i and label labels[i]; closeGroupActivity relies
		// on this to restart a tab's screen.
		tabIntents = new Intent[] { new Intent(this, HomeActivity.class),
				new Intent(this, DayCalendarPageActivity.class), new Intent(this, PersonalNotesActivity.class),
				new Intent(this, NoteMainActivity.class) };
		int[] labels = { R.string.tab_home, R.string.tab_today, R.string.tab_my_notes, R.string.tab_notes };

		TabHost tabHost = getTabHost();
		for (int i = 0; i < tabIntents.length; i++) {
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator(getString(labels[i])).setContent(tabIntents[i]));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Any tab switch drops the opened screen.
				closeGroupActivity();
			}
		});

		PasswordDialog.getInstance().showDialog(this, false);
	}

	/**
	 * Starts the intent in the activity group and shows its window in the current tab.
	 */
	public void startGroupActivity(String id, Intent intent) {
		// Only one opened screen at a time; an earlier one is destroyed first.
		closeGroupActivity();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		groupView = getLocalActivityManager().startActivity(id, intent).getDecorView();
		groupActivityId = id;
		// The tab's own view is hidden, not removed, so closeGroupActivity can show it again.
		getTabHost().getCurrentView().setVisibility(View.GONE);
		getTabHost().getTabContentView().addView(groupView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Switches to the tab and shows its first screen again.
	 */
	public void setCurrentTab(int index) {
		// TabHost does nothing for the index already shown, so no tab change fires; closing here
		// covers that case, and after a real switch this second close returns at once.
		getTabHost().setCurrentTab(index);
		closeGroupActivity();
	}

	private void closeGroupActivity() {
		// Nothing is open; a repeated call stops here.
		if (groupView == null) {
			return;
		}
		getTabHost().getTabContentView().removeView(groupView);
		groupView = null;
		getLocalActivityManager().destroyActivity(groupActivityId, true);
		// Resumes the tab's own first screen.
		int tab = getTabHost().getCurrentTab();
		// Restarted under the tab's tag with the intent of the same index.
		getLocalActivityManager().startActivity(getTabHost().getCurrentTabTag(), tabIntents[tab]);
		getTabHost().getCurrentView().setVisibility(View.VISIBLE);
	}
}
