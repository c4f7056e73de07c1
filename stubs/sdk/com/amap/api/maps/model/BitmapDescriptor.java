// Stand-in for the AMap map SDK: an icon image for a marker. The stand-in map draws nothing, so the
// image is not kept.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
