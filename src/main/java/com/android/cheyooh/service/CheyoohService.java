package com.android.cheyooh.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.android.cheyooh.util.DeviceInfoUtil;
import com.android.cheyooh.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Random;

public class CheyoohService extends Service {

    private static final String TAG = CheyoohService.class.getSimpleName();
    private static final String KEY_SEND_TIME = "send_time";

    private static final String PREFERENCES_EVENT = "event_info";

    private static Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    private int getSendHour() {
        SharedPreferences sp = getSharedPreferences(PREFERENCES_EVENT,
                Context.MODE_PRIVATE);
        // -1 means no send hour has been chosen yet.
        return sp.getInt(KEY_SEND_TIME, -1);
    }

    public void saveSendHour(int sendHour) {
        SharedPreferences sp = getSharedPreferences(PREFERENCES_EVENT,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_SEND_TIME, sendHour);
        editor.commit();
    }

    private static final String ACTION_ONEHOUR = "action.one.hour.event";
    private static final String ACTION_EVENT = "action.event";

    /**
     * This goes through the hourly check rather than ACTION_EVENT, so the event is sent only if
     * the current hour equals the stored hour.
     */
    public static void sendEvent(Context context) {
        LogUtil.verbose(TAG, "sendEvent");
        Intent intent = new Intent(context, CheyoohService.class);
        intent.setAction(ACTION_ONEHOUR);
        context.startService(intent);
    }

    public static void scheduleHourlyEvent(Context mContext, long triggerTime) {
        LogUtil.verbose(TAG, "startWorkingService");
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(mContext, CheyoohService.class);
        i.setAction(ACTION_ONEHOUR);
        // The fixed request code 1 and FLAG_UPDATE_CURRENT give the same PendingIntent on every
        // call, so each call replaces the alarm instead of adding another one.
        PendingIntent pi = PendingIntent.getService(mContext, 1, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Elapsed-realtime alarms keep counting while the device sleeps and wake it. The first run
        // is triggerTime ms from now, then hourly.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + triggerTime,
                AlarmManager.INTERVAL_HOUR, pi);
    }

    private void handleOneHourEvent(final Context context) {
        int sendHour = getSendHour();
        if (sendHour == -1 || sendHour > 23) {
            // Chosen once and then persisted. nextInt(16) gives 0..15, so the stored hour is in
            // the range 8..23.
            sendHour = new Random().nextInt(16) + 8;
            saveSendHour(sendHour);
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        LogUtil.verbose(TAG, "handleOneHourEvent  sendHour： " + sendHour + " hour :" + hour);
        // Only the hour is compared, not the day, so every trigger that falls within that hour
        // sends an event.
        if (hour == sendHour) {
            sendFalseActiveEvent(context);
        }

    }

    private void sendFalseActiveEvent(final Context context) {

        // The onResume/onPause pair around the event brackets a 5-second analytics session on this
        // service.
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(context, "falseActive", DeviceInfoUtil.getEventLabel(context));

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                MobclickAgent.onPause(CheyoohService.this);

            }
        }, 1000 * 5);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_ONEHOUR.equals(action)) {
                handleOneHourEvent(this);
            } else if (ACTION_EVENT.equals(action)) {
                sendFalseActiveEvent(this);
            }
        }
        // After a sticky restart the intent is null, and that case is skipped by the check above.
        return START_STICKY;
    }

}
