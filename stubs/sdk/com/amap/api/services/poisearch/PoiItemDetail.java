// Stand-in for the AMap search SDK: the details of one place. Nothing here asks for them, so none is ever
// delivered.
package com.amap.api.services.poisearch;

public class PoiItemDetail {

    private PoiItemDetail() {
    }
}
