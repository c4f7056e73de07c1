// Stand-in for the AMap map SDK: a line drawn on the map. The stand-in map draws nothing, so a colour
// change shows nowhere.
package com.amap.api.maps.model;

public class Polyline {

    public void setColor(int color) {
    }
}
