package com.android.cheyooh.util;

import android.content.Context;
import android.os.Handler;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;

/**
 * Fetches the ad click statistics (module ad_click_statistics_v5) once per start of the home
 * screen and tells the handler: message 1 when they came, 0 when not.
 */
public class AdClickReporter implements NetTask.TaskListener {

    private static AdClickReporter instance;

    private final Context context;
    private Handler handler;

    private AdClickReporter(Context context) {
        this.context = context;
    }

    public static synchronized AdClickReporter getInstance(Context context, Handler handler) {
        if (instance == null) {
            // The application context is used, so the singleton holds no screen.
            instance = new AdClickReporter(context.getApplicationContext());
        }
        // Each call replaces the handler. Results go only to the latest caller's handler.
        instance.handler = handler;
        return instance;
    }

    public void scheduleFetch() {
        NetTask task = new NetTask(context, new BaseNetEngine("ad_click_statistics_v5", ""), 0);
        task.setCallback(this);
        // This runs on a new plain thread. The handler carries the result to its own thread.
        new Thread(task).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        // Only errorCode 0 counts as success. Any other code, including -1 when no info tag was
        // parsed, sends 0.
        handler.sendEmptyMessage(engine.getResultData().getErrorCode() == 0 ? 1 : 0);
    }

    @Override
    public void onTaskRunError(int taskId) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }
}
