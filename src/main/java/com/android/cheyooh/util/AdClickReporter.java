package com.android.cheyooh.util;

import android.content.Context;
import android.os.Handler;

/**
 * The home screen's scheduled ad-click reporting. Clicks are reported as they happen
 * (task.AdcpcRequester); the first commit holds no queue or schedule for this class to fetch, so
 * scheduleFetch only keeps the handler it was given and has nothing to run.
 */
public class AdClickReporter {
    private static AdClickReporter instance;

    private final Context context;
    private Handler handler;

    private AdClickReporter(Context context) {
        this.context = context;
    }

    public static synchronized AdClickReporter getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new AdClickReporter(context.getApplicationContext());
        }
        instance.handler = handler;
        return instance;
    }

    public void scheduleFetch() {
        LogUtil.debug("AdClickReporter", "scheduleFetch: no pending reports for " + context.getPackageName()
                + (handler != null ? "" : " (no handler)"));
    }
}
