package com.norrolor.android.uiwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Timer;
import java.util.TimerTask;

public class CustomMapView extends MapView
{

    /**
     * Listener of events triggered when the user pans or zooms the map to get a new location, but not of just showing a
     * different map location.
     */
    private OnPanAndZoomListener mListener;

    /*
     * Intercept the event list so that we can record the original point to be used in the listener to decide whether a
     * move should trigger the listener.
     */
    private GeoPoint oldCenterGeoPoint;
    /**
     * -1 is never a valid zoom level, so the first draw always reports onZoom once.
     */
    private int oldZoomLevel = -1;

    /**
     * Listener of long press events.
     */
    public interface OnLongpressListener
    {
        /**
         * This method will be called when a long press has been detected.
         * 
         * @param mapView
         *            - The MapView where the event occurred.
         * @param geoPoint
         *            - The location where the user pressed on the map.
         */
        public void onLongpress( MapView mapView, GeoPoint geoPoint );
    }

    /**
     * Delay before the press counts as a long press; it is not the system long-press timeout.
     */
    static final int LONGPRESS_THRESHOLD = 500; // in msec
    private Timer longpressTimer = new Timer();
    private GeoPoint lastMapCenter;
    private OnLongpressListener longpressListener;

    public CustomMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustomMapView(Context context, String apiKey)
    {
        super(context, apiKey);
    }

    public void setOnPanListener(OnPanAndZoomListener listener)
    {
        this.mListener = listener;
    }

    /*
     * onTouchEvent is overriden to intercept event list from user. We check whether a user performs a long tap and
     * records the intercepted geoPoint if he does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Runs before the pan check and before the superclass handles the event, so every event
        // can cancel the pending timer.
        handleLongpress(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP)
        {

            GeoPoint centerGeoPoint = getMapCenter();
            // A pan is reported only when the centre differs from the one recorded at the previous
            // ACTION_UP; the first release always reports it.
            if (oldCenterGeoPoint == null
                    || ((oldCenterGeoPoint.getLatitudeE6() != centerGeoPoint.getLatitudeE6()) || (oldCenterGeoPoint
                            .getLongitudeE6() != centerGeoPoint.getLongitudeE6())))
            {
                if (mListener != null)
                    mListener.onPan();
            }
            oldCenterGeoPoint = getMapCenter();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Zoom changes are detected after drawing, because the zoom level is polled here instead
        // of being delivered as an event.
        super.dispatchDraw(canvas);

        if (getZoomLevel() != oldZoomLevel)
        {
            if (mListener != null)
                mListener.onZoom();
            oldZoomLevel = getZoomLevel();
        }
    }

    public void setOnLongpressListener(OnLongpressListener listener)
    {
        longpressListener = listener;
    }

    private void handleLongpress(final MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The event is reused after dispatch, so the pressed point is read now.
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            longpressTimer.cancel();
            longpressTimer = new Timer();
            // The task runs on the Timer's background thread, not the UI thread, so the listener
            // must not touch views directly.
            longpressTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    // Get the pressed location on map
                    GeoPoint longpressLocation = getProjection().fromPixels(x, y);
                    if (longpressListener != null)
                    {
                        longpressListener.onLongpress(CustomMapView.this, longpressLocation);
                    }
                }
            }, LONGPRESS_THRESHOLD);
            lastMapCenter = getMapCenter();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Only movement of the map centre cancels the press; a finger that moves while the map
            // stays still still counts as a long press.
            if (!getMapCenter().equals(lastMapCenter))
            {
                longpressTimer.cancel();
            }
            lastMapCenter = getMapCenter();
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            longpressTimer.cancel();
        }

        // A second pointer cancels the press, so a pinch never triggers it.
        if (event.getPointerCount() > 1)
        {
            longpressTimer.cancel();
        }
    }
}
