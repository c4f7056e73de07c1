package com.android.cheyooh.util;

import android.content.Context;

import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.database.IntegralDao;
import com.android.cheyooh.f.a.integral.AddIntegralRequest;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.integral.AddIntegralResult;
import com.android.cheyooh.task.NetTask;

/**
 * Reports a point event (IntegralEvent) for the logged-in user: the local counter
 * (IntegralDao) lets it through up to the task's limit, then add_integral is asked.
 */
public class IntegralHelper {

    /**
     * Times an event pays per day, as IntegralTaskDetailActivity lists them; events not
     * listed (register, complete_user_info, add_car, add_driverlicense) pay once only.
     */
    static int dailyLimit(String event) {
        // Ad clicks pay up to 5 times a day.
        if (IntegralEvent.advertisement_click.equals(event)) {
            return 5;
        }
        if (IntegralEvent.register.equals(event) || IntegralEvent.complete_user_info.equals(event)
                || IntegralEvent.add_car.equals(event) || IntegralEvent.add_driverlicense.equals(event)) {
            // 0 marks a once-only event; reportEvent turns it into a cap of 1 with onceOnly set.
            return 0;
        }
        return 1;
    }

    public static void reportEvent(Context context, final String id, final String event) {
        if (context == null) {
            return;
        }
        // The application context is kept because the callback may run after the calling screen is
        // gone.
        final Context app = context.getApplicationContext();
        int daily = dailyLimit(event);
        final boolean onceOnly = daily == 0;
        final int maxCount = onceOnly ? 1 : daily;
        // The local counter is checked and recorded before any request is made, so an event past
        // its cap sends nothing.
        if (!IntegralDao.getInstance(app).checkAndRecord(id, event, maxCount, onceOnly)) {
            return;
        }
        NetTask task = new NetTask(app, new AddIntegralRequest(event, id), IntegralEvent.REQUEST_TAG);
        task.setCallback(new NetTask.TaskListener() {
            @Override
            public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
                AddIntegralResult res = (AddIntegralResult) engine.getResultData();
                // Error code 0 adds one to the local count.
                if (res.getErrorCode() == 0) {
                    IntegralDao.getInstance(app).incrementCount(id, event);
                } else if (res.getErrorCode() == 1) {
                    // Error code 1 sets the count to the cap, so later calls stop at
                    // checkAndRecord.
                    IntegralDao.getInstance(app).updateCount(id, event, maxCount);
                }
            }

            // Errors and cancels leave the count as checkAndRecord left it.
            @Override
            public void onTaskRunError(int taskId) {
            }

            @Override
            public void onTaskRunCanceled(int taskId) {
            }
        });
        // The request runs on a new thread rather than the caller's.
        new Thread(task).start();
    }
}
