// Stand-in for the AMap map SDK: how the "my location" point would be drawn. The stand-in map draws no
// layers, so the style is taken and kept by nobody.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
