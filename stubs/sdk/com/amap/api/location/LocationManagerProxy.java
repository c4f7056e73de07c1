// Stand-in for the AMap location SDK: hands on what Android's LocationManager reports. A request delivers the
// newer last known fix of the GPS and network providers, then each update they report, as an AMapLocation on
// the main thread, with its city looked up from the fix through Android's Geocoder (none where the platform has
// no geocoding backend) and the city's code from the app's city list. When neither provider can be used it
// delivers one AMapLocation carrying an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationManagerProxy {

    private static final int ERROR_NO_PROVIDER = 12;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** A city of the app's list (assets/simple_city_1.xml): its code, then its name. */
    private static final Pattern LISTED_CITY = Pattern.compile(
            "<key>code</key><string>([^<]*)</string><key>name</key><string>([^<]+)</string>");

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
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
                locate(listener, this, new AMapLocation(location));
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
        if (last != null) {
            locate(listener, relay, new AMapLocation(last));
        } else if (!requested) {
            AMapLocation failed = new AMapLocation(provider);
            failed.setAMapException(new AMapLocException(ERROR_NO_PROVIDER, "no location provider can be used"));
            deliver(listener, relay, failed);
        }
    }

    /** Looks the place of the fix up, then delivers it; a failed lookup delivers the fix without a city. */
    private void locate(final AMapLocationListener listener, final LocationListener relay, final AMapLocation fix) {
        if (!Geocoder.isPresent()) {
            deliver(listener, relay, fix);
            return;
        }
        new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        deliver(listener, relay, place(fix, addresses));
                    }

                    @Override
                    public void onError(String message) {
                        deliver(listener, relay, fix);
                    }
                });
    }

    /** Fills the city (the province for a city that is one, as Beijing) and its code from the first address. */
    private AMapLocation place(AMapLocation fix, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return fix;
        }
        Address address = addresses.get(0);
        String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
        if (city != null) {
            fix.setCity(city);
            fix.setCityCode(cityCode(city));
        }
        return fix;
    }

    /** The code of the listed city whose name the located one starts with ("上海市" is 上海), or "". */
    private String cityCode(String city) {
        try (InputStream in = context.getAssets().open("simple_city_1.xml")) {
            Matcher m = LISTED_CITY.matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            while (m.find()) {
                if (city.startsWith(m.group(2))) {
                    return m.group(1);
                }
            }
        } catch (IOException e) {
            // no city list in this app
        }
        return "";
    }

    /** Hands the fix on, on the main thread, unless the request has been removed meanwhile. */
    private void deliver(final AMapLocationListener listener, final LocationListener relay, final AMapLocation fix) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (requests.get(listener) == relay) {
                    listener.onLocationChanged(fix);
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
