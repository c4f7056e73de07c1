package com.android.cheyooh.interfaces;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * What the high-violation views ask of the map screen that hosts them.
 */
public interface IllegalDelegate {

    /** state: 1 nearby spots, 2 roads, 3 city ranking; what: 4 data shown, 5 nothing found. */
    void loadDataComplete(int state, int what);

    void moveToOnePoint(LatLng latLng);

    void onLocation();

    /**
     * The host adds these markers to its map.
     */
    void addMarkers(ArrayList<MarkerOptions> options);
}
