package com.fendavio.android.mapviewutil.markerclusterer;

import com.fendavio.android.mapviewutil.GeoItem;

import java.util.List;

/**
 * Callback for cluster click event
 */
public interface OnClusterClickListener {
    /**
     * Receives the GeoItem list belonging to the clicked cluster.
     */
    void onClick(List<GeoItem> items);
}
