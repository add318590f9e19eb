package com.norrolor.android.uiwidgets.listener;

import java.util.Calendar;

/**
 * Told of the day a user taps in the calendar.
 */
public interface OnCalendarClickListener
{
    public void onCalendarClick( Calendar date );
}
