/*
 * Menu screen with three buttons, each opening a different notes page inside the parent tab group.
 * The parent must be a MyOvulationCalculatorActivity, because every handler casts getParent() to
 * it.
 */
package com.welvavo.ovulationcalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NoteMainActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_main);
		
		// Each button replaces this screen in the group with its page, and that page's back
		// handler loads this menu again.
		Button btn1 = (Button) findViewById(R.id.notes_btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MyOvulationCalculatorActivity)getParent()).startGroupActivity(null, new Intent(getParent(), Note1Activity.class));
			}
		});
		
		Button btn2 = (Button) findViewById(R.id.notes_btn2);
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MyOvulationCalculatorActivity)getParent()).startGroupActivity(null, new Intent(getParent(), Note2Activity.class));				
			}
		});

		Button btn3 = (Button) findViewById(R.id.notes_btn3);
		btn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MyOvulationCalculatorActivity)getParent()).startGroupActivity(null, new Intent(getParent(), Note3Activity.class));				
			}
		});
	}
	
	/**
	 * Back does not pop a stack. It switches the parent to tab index 3, leaving this group's
	 * current screen as it is.
	 */
	public void onBack(View view) {
		((MyOvulationCalculatorActivity)getParent()).setCurrentTab(3);
	}
	
}
