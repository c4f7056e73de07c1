// Stand-in for the AMap search SDK: name-to-place lookup, handed on to Android's Geocoder (which answers
// nothing where the platform has no geocoding backend). Results come back on the main thread, code 0 for an
// answer (possibly empty) and a non-zero code when the Geocoder is missing or fails.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    private static final int SEARCH_FAILED = 1;
    private static final int MAX_RESULTS = 20;

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int code);

        void onRegeocodeSearched(RegeocodeResult result, int code);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        // The city is put in front of the name as plain text, unlike AMap, which takes it as a
        // separate limit on where to search.
        String name = (query.city == null ? "" : query.city) + (query.locationName == null ? "" : query.locationName);
        if (name.isEmpty() || !Geocoder.isPresent()) {
            deliver(null);
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(addresses);
                }

                @Override
                public void onError(String message) {
                    deliver(null);
                }
            });
        } else {
            try {
                deliver(geocoder.getFromLocationName(name, MAX_RESULTS));
            } catch (IOException e) {
                deliver(null);
            }
        }
    }

    /** Null addresses mean the lookup failed. */
    private void deliver(final List<Address> addresses) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (addresses == null) {
                    listener.onGeocodeSearched(null, SEARCH_FAILED);
                    return;
                }
                List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                for (Address address : addresses) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        found.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(), address.getLongitude())));
                    }
                }
                listener.onGeocodeSearched(new GeocodeResult(found), 0);
            }
        });
    }
}
