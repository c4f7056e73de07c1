/*
 * A map POI overlay that draws every point with the illegal_marker drawable.
 */
package com.android.cheyooh.view.violate;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.android.cheyooh.R;

import java.util.List;

public class ViolatePoiOverlay extends PoiOverlay {

    public ViolatePoiOverlay(AMap map, List<PoiItem> poiItems) {
        super(map, poiItems);
    }

    @Override
    protected BitmapDescriptor getBitmapDescriptor(int index) {
        return BitmapDescriptorFactory.fromResource(R.drawable.illegal_marker);
    }
}
