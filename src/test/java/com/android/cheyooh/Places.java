package com.android.cheyooh;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's position and its geocoding backend: a GPS fix where a test puts the device, and a Geocoder that
 * names the city there (Robolectric's has no backend). A test that uses it runs with @Config(shadows = Places.class).
 */
@Implements(Geocoder.class)
public class Places {
    private static final List<Address> here = new ArrayList<>();

    /** Puts the device at the position; its geocoder names the city (locality) there, or nothing when city is null. */
    public static void standAt(double lat, double lng, String city) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix carries the current time rather than 0.
        fix.setTime(System.currentTimeMillis());
        slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        here.clear();
        if (city != null) {
            // Only the locality and the position are set; the geocoder returns this one address.
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            address.setLatitude(lat);
            address.setLongitude(lng);
            here.add(address);
        }
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
        // A copy, so a later standAt does not change a list a listener holds. It is empty when the
        // city was null; max is not used.
        listener.onGeocode(new ArrayList<>(here));
    }

    @Resetter
    public static void reset() {
        here.clear();
    }
}
