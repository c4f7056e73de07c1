// Stand-in for the AMap map SDK: what a line on the map is made from; nothing is drawn, so nothing is kept.
package com.amap.api.maps.model;

public class PolylineOptions {

    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
