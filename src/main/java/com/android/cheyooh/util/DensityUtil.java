package com.android.cheyooh.util;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Screen-density conversions, the soft keyboard, and map centring.
 */
public class DensityUtil {

    /**
     * Height above a marker's point, in dp, of the centre of the window shown over it.
     */
    private static final float INFO_WINDOW_CENTER_DP = 60.0F;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5,
        // where a plain cast gives 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static float sp2px(Context context, float sp) {
        // scaledDensity follows the user's font size setting; the result is not rounded.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The map point to centre the camera on so that a marker and the window over it stand in the
     * middle of the screen: the marker's screen point raised by the window's half height. Null for
     * no marker.
     */
    public static LatLng getInfoWindowCenter(Context context, Marker marker, AMap aMap) {
        if (marker == null) {
            return null;
        }
        Point point = aMap.getProjection().toScreenLocation(marker.getPosition());
        // Screen y grows downwards, so subtracting raises the point. At density 2 it moves up 120
        // px.
        point.y -= dip2px(context, INFO_WINDOW_CENTER_DP);
        return aMap.getProjection().fromScreenLocation(point);
    }
}
