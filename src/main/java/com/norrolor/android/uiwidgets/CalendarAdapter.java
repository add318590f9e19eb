package com.norrolor.android.uiwidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrolor.android.R;

import java.util.Calendar;

/**
 * The month grid of CalendarView2: empty cells for the days before the 1st in its week, then one
 * cell a day. The month is changed in place, so the view that shares it shows the same month.
 */
public class CalendarAdapter extends BaseAdapter
{
    private final Context context;
    /**
     * Shared, not copied; prevMonth and nextMonth move it in place.
     */
    private final Calendar month;
    /**
     * Null selects no cell.
     */
    private Calendar selected;

    public CalendarAdapter( Context context, Calendar month )
    {
        this.context = context;
        this.month = month;
    }

    public Calendar getMonth()
    {
        return month;
    }

    public void prevMonth()
    {
        // Calendar.add keeps the day in range, e.g. 31 March minus a month gives the last day of
        // February.
        month.add( Calendar.MONTH, -1 );
        notifyDataSetChanged();
    }

    public void nextMonth()
    {
        month.add( Calendar.MONTH, 1 );
        notifyDataSetChanged();
    }

    public void setSelected( Calendar selected )
    {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Cells before the 1st of the month, from the calendar's first day of the week.
     */
    private int getPadding()
    {
        // Cloned so the shared month keeps its day.
        Calendar first = (Calendar) month.clone();
        first.set( Calendar.DATE, 1 );
        // +7 keeps it non-negative. With weeks from Monday (2) and the 1st on Sunday (1): (1 − 2 +
        // 7) % 7 = 6 empty cells.
        return ( first.get( Calendar.DAY_OF_WEEK ) - first.getFirstDayOfWeek() + 7 ) % 7;
    }

    @Override
    public int getCount()
    {
        // E.g. 6 + 31 = 37 cells; none follow the last day.
        return getPadding() + month.getActualMaximum( Calendar.DATE );
    }

    /**
     * @return the day of the month of the cell, 0 for padding
     */
    @Override
    public Object getItem( int position )
    {
        // Position padding gives day 1; earlier positions give 0.
        return Math.max( 0, position - getPadding() + 1 );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        View view = convertView;
        if ( view == null )
        {
            view = LayoutInflater.from( context ).inflate( R.layout.calendar_item, parent, false );
        }
        int day = (Integer) getItem( position );
        TextView date = (TextView) view.findViewById( R.id.date );
        date.setText( day == 0 ? "" : String.valueOf( day ) );
        // Only when year, month and day all match the shown month; padding cells never.
        view.setActivated( day != 0 && selected != null && selected.get( Calendar.YEAR ) == month.get( Calendar.YEAR )
                && selected.get( Calendar.MONTH ) == month.get( Calendar.MONTH ) && selected.get( Calendar.DATE ) == day );
        return view;
    }
}
