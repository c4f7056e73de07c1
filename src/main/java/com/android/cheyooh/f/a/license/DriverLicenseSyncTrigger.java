/*
 * Runs one licence sync on a new thread. On success it writes the returned licences into the local
 * table and sends a broadcast when that write reports new data. The object is the callback for its
 * own NetTask, which is tagged with receiver type 0.
 */
package com.android.cheyooh.f.a.license;

import android.content.Context;
import android.content.Intent;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.license.DriverLicenseListResult;
import com.android.cheyooh.task.NetTask;

import java.util.List;

/**
 * 网络引擎用作驾驶证数据同步操作
 */
public class DriverLicenseSyncTrigger implements NetTask.TaskListener {
    private Context context;

    /**
     * This is true from start until a cancel, error or matching success callback arrives.
     */
    private boolean running = false;

    public DriverLicenseSyncTrigger(Context context) {
        this.context = context;
    }

    public void start() {
        DriverLicenseSyncRequest engine = new DriverLicenseSyncRequest();
        // onTaskRunSuccessful checks for receiver type 0 to recognise this task.
        NetTask task = new NetTask(context, engine, 0);
        task.setCallback(this);
        new Thread(task).start();
        running = true;
    }

    @Override
    public void onTaskRunCanceled(int receiverType) {
        running = false;
    }

    @Override
    public void onTaskRunError(int receiverType) {
        running = false;
    }

    @Override
    public void onTaskRunSuccessful(int receiverType, BaseNetEngine netEngine) {
        if (receiverType == 0) {
            // The cast holds because start always runs a DriverLicenseSyncRequest.
            DriverLicenseListResult result = (DriverLicenseListResult) netEngine.getResultData();
            boolean hasNewData = false;
            // A nonzero error code, or an empty or null list, leaves the table unchanged and sends
            // no broadcast.
            if (result.getErrorCode() == 0) {
                List<DriverLicenseModel> list = result.getLicenses();
                if (list != null && list.size() > 0) {
                    // Whether the broadcast is sent depends only on the value that replaceAll
                    // returns.
                    hasNewData = DriverLicenseDao.getInstance(context).replaceAll(list);
                }

                if (hasNewData) {
                    context.sendBroadcast(new Intent("com.android.cheyooh.SyncLicenseData.success"));
                }
            }
            // running is cleared here only for receiver type 0, while the cancel and error
            // callbacks clear it for any type.
            running = false;
        }
    }
}
