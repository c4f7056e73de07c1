package com.android.cheyooh.util;

import android.content.Context;

/**
 * Device facts for analytics events.
 */
public class DeviceInfoUtil {

    /**
     * The label sent with an analytics event: "channel_version", e.g. "store_5.2.0".
     */
    public static String getEventLabel(Context context) {
        // String concatenation turns a null channel or version into "null", e.g. "null_5.2.0".
        return NetworkUtils.getChannel(context) + "_" + NetworkUtils.getVersionName(context);
    }
}
