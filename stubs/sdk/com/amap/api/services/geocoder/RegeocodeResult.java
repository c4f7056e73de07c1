// Stand-in for the AMap search SDK: the answer to a coordinate-to-address lookup. Nothing here asks for one,
// so none is ever delivered.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private RegeocodeResult() {
    }
}
