/*
 * Month calendar widget. It inflates a layout holding a title, previous/next controls and a day
 * grid, and delegates the month's data to a CalendarAdapter. Navigation clicks call the adapter's
 * prevMonth or nextMonth and then rewrite the title from the month field. Day clicks copy month,
 * set the tapped day, mark it selected in the adapter and report it to an optional
 * OnCalendarClickListener. Set the adapter and month together through setAdapter or initAdapter
 * before days are tapped, because the day handler clones month whenever an adapter is present.
 */
package com.norrolor.android.uiwidgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.norrolor.android.R;
import com.norrolor.android.uiwidgets.listener.OnCalendarClickListener;

import java.util.Calendar;

public class CalendarView2 extends FrameLayout
{

    private GridView gridview;
    private LayoutInflater inflater;
    /**
     * Source of the title text and the base for day selections. setAdapter takes it from the
     * adapter, and initAdapter creates it.
     */
    public Calendar month;
    public CalendarAdapter adapter;
    private OnCalendarClickListener onClickListener;

    public CalendarView2( Context context )
    {
        this( context, null );
    }

    public CalendarView2( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );

    }

    /**
     * Every constructor ends here, so the layout and listeners are in place before any adapter is
     * set.
     */
    public CalendarView2( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, 0 );
        initView( context );
    }

    /**
     * Takes month from the adapter, attaches the adapter to the grid and updates the title;
     * adapter must be non-null.
     */
    public void setAdapter( CalendarAdapter adapter )
    {
        this.month = adapter.getMonth();
        this.adapter = adapter;
        if ( gridview != null )
            gridview.setAdapter( adapter );
        refreshCalendar();
    }

    /**
     * Starts at the current date and builds a new adapter on it. Unlike setAdapter, it leaves the
     * title unchanged.
     */
    public void initAdapter( Context context )
    {
        month = Calendar.getInstance();
        adapter = new CalendarAdapter( context, month );
        if ( gridview != null )
            gridview.setAdapter( adapter );
    }

    /**
     * Looks up the grid again, then reattaches the adapter and a day-click handler identical to
     * the one initView installs. It relies on the layout already being inflated.
     */
    public void refresh()
    {
        gridview = (GridView) findViewById( R.id.gridview );
        gridview.setAdapter( adapter );
        gridview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                // A null date view fails the instanceof test, so cells without one, or showing
                // empty text or 0, are ignored.
                TextView date = (TextView) v.findViewById( R.id.date );
                if ( date instanceof TextView && !date.getText().equals( "" )
                        && !date.getText().equals( "0" ) )
                {

                    String day = date.getText().toString();
                    // Single digits are padded to two characters, for example 7 becomes 07;
                    // parseInt still yields 7.
                    if ( day.length() == 1 )
                    {
                        day = "0" + day;
                    }

                    // update selected
                    if ( adapter != null )
                    {
                        // Cloning leaves month itself unchanged, so only the adapter and the
                        // listener see the picked day. With a null adapter, neither is told.
                        Calendar temp = (Calendar) month.clone();
                        temp.set( Calendar.DATE, Integer.parseInt( day ) );
                        adapter.setSelected( temp );
                        if ( onClickListener != null )
                        {
                            onClickListener.onCalendarClick( temp );
                        }
                    }
                }
            }
        } );
    }

    private void initView( Context context )
    {
        // The inflated layout must provide gridview, previousRoot, previous, nextRoot, next and
        // title. findViewById returns null for a missing id, and the setOnClickListener calls
        // below would then throw.
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        addView( inflater.inflate( R.layout.calendar, null ) );
        gridview = (GridView) findViewById( R.id.gridview );

        /**
         * previous
         */
        View previous = findViewById( R.id.previousRoot );
        // Both the arrow area and its text go back one month. With no adapter, only the title is
        // redrawn.
        previous.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                if ( adapter != null )
                {
                    adapter.prevMonth();
                }
                refreshCalendar();
            }
        } );

        /**
         * previous text
         */
        View previousTxt = findViewById( R.id.previous );
        previousTxt.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                if ( adapter != null )
                {
                    adapter.prevMonth();
                }
                refreshCalendar();
            }
        } );

        /**
         * next
         */
        View next = findViewById( R.id.nextRoot );
        // Same pair of handlers for moving forward one month.
        next.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                if ( adapter != null )
                {
                    adapter.nextMonth();
                }
                refreshCalendar();
            }
        } );

        /**
         * next text
         */
        View nextTxt = findViewById( R.id.next );
        nextTxt.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                if ( adapter != null )
                {
                    adapter.nextMonth();
                }
                refreshCalendar();
            }
        } );

        // Same day handler as in refresh; change both together.
        gridview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View v, int position, long id )
            {
                TextView date = (TextView) v.findViewById( R.id.date );
                if ( date instanceof TextView && !date.getText().equals( "" )
                        && !date.getText().equals( "0" ) )
                {
                    String day = date.getText().toString();
                    if ( day.length() == 1 )
                    {
                        day = "0" + day;
                    }

                    // update selected
                    if ( adapter != null )
                    {
                        Calendar temp = (Calendar) month.clone();
                        temp.set( Calendar.DATE, Integer.parseInt( day ) );
                        adapter.setSelected( temp );
                        if ( onClickListener != null )
                        {
                            onClickListener.onCalendarClick( temp );
                        }
                    }
                }
            }
        } );
    }

    public void setOnCalendarClickListener( OnCalendarClickListener listener )
    {
        onClickListener = listener;
    }

    /**
     * Every child is given the full size of this view, so children overlap one another.
     */
    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        for ( int i = 0; i < getChildCount(); i++ )
        {
            // The arguments are in parent coordinates; children fill this view from its own (0,0).
            getChildAt( i ).layout( 0, 0, r - l, b - t );
        }
    }

    /**
     * Does nothing while month is null; otherwise shows the full month name followed by the
     * four-digit year.
     */
    public void refreshCalendar()
    {
        TextView title = (TextView) findViewById( R.id.title );
        if ( month != null )
            title.setText( DateFormat.format( "MMMM yyyy", month ) );
    }

}
