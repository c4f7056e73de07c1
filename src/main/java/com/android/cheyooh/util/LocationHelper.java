package com.android.cheyooh.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * One location fix for a screen or service: requestLocation asks AMap for updates, and the first
 * result (a fix, or an error) is handed to the callback with its error code (0 = a fix), after
 * which the updates stop.
 */
public class LocationHelper implements AMapLocationListener {

    public interface LocationCallback {
        void onLocationResult(AMapLocation location, int status);
    }

    private final Context context;
    private final LocationCallback callback;
    private LocationManagerProxy proxy;

    public LocationHelper(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestLocation() {
        // Drops any earlier request, so only one proxy listens at a time.
        stopLocation();
        proxy = LocationManagerProxy.getInstance(context);
        // Asks for an update every 2000 ms or 10 m; only the first result is used.
        proxy.requestLocationUpdates("lbs", 2000, 10, this);
    }

    public void stopLocation() {
        if (proxy != null) {
            proxy.removeUpdates(this);
            proxy.destory();
            proxy = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A result that arrives after stopLocation is ignored, so the callback runs at most once
        // per request.
        if (proxy == null) {
            return;
        }
        // Updates are stopped before the callback, so the callback may call requestLocation again.
        stopLocation();
        callback.onLocationResult(location, location.getAMapException().getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
