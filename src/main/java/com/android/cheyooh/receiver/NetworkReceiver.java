package com.android.cheyooh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.service.CheyoohService;
import com.android.cheyooh.service.RemindService;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.RemindPreferences;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.info("NetworkReceiver", "on receive , action : " + action);
        try {
            if (action != null) {
                // This action is sent by tapping the reminder notification posted by
                // RemindService.
                if (action.equals("com.android.cheyooh.action.launch")) {//点击了通知
                    Intent i = new Intent(context, LoadingActivity.class);
                    i.putExtra("from_notification", true);
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required because a receiver context has no activity task to
                    // start into.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    context.startActivity(i);

                    //发送点击事件
                    RemindPreferences.sendRemindClickEvent(context.getApplicationContext());
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    CheyoohService.sendEvent(context);
                    // Returns early, so a package removal does not re-arm the hourly alarm below.
                    return;
                } else {
                    RemindService.scheduleRemind(context.getApplicationContext());
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for every action except package removal, even after an exception. A trigger time
        // of 0 makes the first hourly check run right away.
        CheyoohService.scheduleHourlyEvent(context, 0);
    }
}
