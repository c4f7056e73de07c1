package com.android.cheyooh.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.android.cheyooh.R;
import com.android.cheyooh.util.RemindPreferences;

import java.util.Calendar;
import java.util.Random;

public class RemindService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // This action comes from the notification's delete intent. Dismissing the notification
            // counts as a click and resets the enter time.
            if (action != null && action.equals("com.android.cheyooh.action.DELETENOTIFICATION")) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Must match the id used in showRemindNotification.
                notificationManager.cancel(10241024);
                //发送统计
                RemindPreferences.sendRemindClickEvent(getApplicationContext());
                //保存进入时间
                RemindPreferences.saveEnterTime(this);
            } else {
                long current = System.currentTimeMillis();
                long enterTime = RemindPreferences.getEnterTime(getApplicationContext());
                // -1 means no enter time has been saved yet, so no reminder is shown.
                if (enterTime == -1) {
                    return super.onStartCommand(intent, flags, startId);
                }
                // 30 days is 2,592,000,000 ms. The 30l literal keeps the product in long, because
                // it exceeds the int maximum of 2,147,483,647.
                if (current - enterTime >= 30l * 24 * 60 * 60 * 1000) {
                    if (!RemindPreferences.isQueryWzSuccess(getApplicationContext()))
                        return super.onStartCommand(intent, flags, startId);
                    //进入时间超过一月，可以显示
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(current);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Covers 12:00 to 13:59, with a coin flip on each trigger. The later branch
                    // covers 20:00 to 22:59 on every trigger.
                    if (hour >= 12 && hour <= 13) {//12-1点设置一半概率
                        Random random = new Random();
                        boolean show = random.nextBoolean();
                        if (show) {
                            showRemindNotification();
                        }
                    } else if (hour >= 20 && hour <= 22) {//20-22点显示
                        showRemindNotification();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 显示定点提醒的通知栏
     */
    private void showRemindNotification() {
        RemindPreferences.sendRemindShowEvent(getApplicationContext());
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A tap sends the launch broadcast that NetworkReceiver turns into opening
        // LoadingActivity.
        Intent intent = new Intent("com.android.cheyooh.action.launch").setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent deleteIntent = new Intent(this, this.getClass());
        deleteIntent.setAction("com.android.cheyooh.action.DELETENOTIFICATION");
        PendingIntent deletePendingIntent = PendingIntent.getService(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.remind_tip)).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher_new)
                .setDeleteIntent(deletePendingIntent).setAutoCancel(true);

        nm.notify(10241024, builder.build());
    }


    /**
     * 启动提醒
     *
     * @param context
     */
    public static void scheduleRemind(Context context) {
        RemindPreferences.logEvent("startRemindService");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RemindService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Runs hourly, with the first run 30 minutes from now. The same PendingIntent is used each
        // time, so rescheduling replaces the alarm.
        long in = 60l * 60 * 1000;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + in / 2, in, pendingIntent);
    }
}
