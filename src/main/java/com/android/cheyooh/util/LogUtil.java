package com.android.cheyooh.util;

import android.util.Log;

/**
 * Static logging over android.util.Log, one method per level, each (tag, msg).
 */
public class LogUtil {

    /**
     * String.valueOf logs a null message as "null"; Log itself needs a non-null message.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
