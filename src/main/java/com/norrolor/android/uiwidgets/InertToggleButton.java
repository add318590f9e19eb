package com.norrolor.android.uiwidgets;

import android.content.Context;
import android.widget.ToggleButton;

/**
 * This toggle button can be switched on by a click, but a click does not switch it off.
 * 
 */
public class InertToggleButton extends ToggleButton
{

	public InertToggleButton(Context context)
	{
		super(context);
	}

	@Override
	public void toggle()
	{
		// Toggles only when the button is unchecked; calling setChecked(false) directly still
		// unchecks it.
		if (!isChecked())
		{
			super.toggle();
		}
	}

}
