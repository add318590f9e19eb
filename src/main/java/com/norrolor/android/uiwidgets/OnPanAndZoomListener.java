/*
 * Callbacks a map view fires when its centre or zoom level changes.
 */
package com.norrolor.android.uiwidgets;

public interface OnPanAndZoomListener
{
    public void onPan();

    public void onZoom();
}
