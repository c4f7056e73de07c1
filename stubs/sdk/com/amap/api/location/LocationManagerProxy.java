// Stand-in for the AMap location SDK: hands on what Android's LocationManager reports. A request delivers the
// newer last known fix of the GPS and network providers, then each update they report, as an AMapLocation on
// the main thread. When neither provider can be used it delivers one AMapLocation carrying an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static final int ERROR_NO_PROVIDER = 12;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    /** The AMap provider name ("lbs") is not a LocationManager provider; GPS and network are asked instead. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        final LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        requests.put(listener, relay);
        Location last = null;
        boolean requested = false;
        for (String name : PROVIDERS) {
            try {
                if (!manager.isProviderEnabled(name)) {
                    continue;
                }
                manager.requestLocationUpdates(name, minTime, minDistance, relay, Looper.getMainLooper());
                requested = true;
                Location known = manager.getLastKnownLocation(name);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (IllegalArgumentException e) {
                // this device has no such provider
            } catch (SecurityException e) {
                // the location permission is not granted
            }
        }
        final AMapLocation first;
        if (last != null) {
            first = new AMapLocation(last);
        } else if (!requested) {
            first = new AMapLocation(provider);
            first.setAMapException(new AMapLocException(ERROR_NO_PROVIDER, "no location provider can be used"));
        } else {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (requests.get(listener) == relay) {
                    listener.onLocationChanged(first);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = requests.remove(listener);
        if (relay != null) {
            manager.removeUpdates(relay);
        }
    }

    public void destroy() {
        for (LocationListener relay : requests.values()) {
            manager.removeUpdates(relay);
        }
        requests.clear();
    }

    /** The SDK's older spelling of destroy(). */
    public void destory() {
        destroy();
    }
}
