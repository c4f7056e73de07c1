// Stand-in for the AMap map SDK: what feeds the map its "my location"; the map activates it while its
// my-location layer is on and the map view is resumed, and deactivates it on pause.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
