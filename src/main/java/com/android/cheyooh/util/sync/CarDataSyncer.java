/*
 * Downloads the user's car list, deletes the stored cars of type 2 and inserts the returned list,
 * then reports the outcome to a SynDataInfoRes listener. A one-shot flag in the userinfo
 * preferences gates the download: synData runs it only while the flag is true and clears the flag
 * when it starts. The NetTask runs on its own thread, and its callbacks set syncSuccess, synSize
 * and carExists before calling notifySynRes. That call passes only the success flag, so the count
 * and the match result are read afterwards through getSynSize and hasExist.
 */
package com.android.cheyooh.util.sync;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.interfaces.SynDataInfo;
import com.android.cheyooh.interfaces.SynDataInfoRes;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.SyncUserCarNetEngine;
import com.android.cheyooh.result.SyncUserCarResultData;
import com.android.cheyooh.task.NetTask;

import java.util.List;

public class CarDataSyncer implements SynDataInfo{

    private Context context;
    private NetTask syncTask;
    private SynDataInfoRes resultListener;
    private boolean syncSuccess = false;    //同步是否成功
    private int synSize = 0;                //同步过来的数目
    private UserCarInfo currentCar;

    private boolean carExists = false;
    public CarDataSyncer(Context context, SynDataInfoRes resultListener){
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    public void synData() {
        if(isSyncAllowed()){
            startSyncTask();
            // Clearing the flag once the task starts means a second synData call skips the network
            // until other code sets can_sync_car_data back to true. Mode 0 is MODE_PRIVATE.
            context.getSharedPreferences("userinfo", 0).edit().putBoolean("can_sync_car_data", false).commit();
        }else{
            // With no sync allowed, the listener still gets an answer, carrying whatever
            // syncSuccess already holds: false on a fresh instance.
            notifySynRes();
        }

    }

    private boolean isSyncAllowed(){
        // The default of false means a device where the flag was never written does not sync.
        return context.getSharedPreferences("userinfo", 0).getBoolean("can_sync_car_data", false);
    }


    private void startSyncTask(){
        SyncUserCarNetEngine engine = new SyncUserCarNetEngine();
        syncTask = new NetTask(context, engine, 0);
        syncTask.setCallback(taskListener);
        new Thread(syncTask).start();
    }

    private NetTask.TaskListener taskListener = new NetTask.TaskListener() {

        @Override
        public void onTaskRunSuccessful(int taskId, BaseNetEngine taskResult) {
            SyncUserCarResultData data = (SyncUserCarResultData) taskResult.getResultData();
            if(data.getErrorCode() != 0){
                //同步失败
                syncSuccess = false;
                notifySynRes();
            }else{
                //同步成功
                syncSuccess = true;
                // The reply lists the account's cars, the phone's uploaded ones among them: every
                // stored car is replaced by that list, so a null list leaves none stored.
                UserCarInfo.deleteCarByType(context, 2);
                List<UserCarInfo> cars = data.getCars();
                if(cars != null){
                    UserCarInfo.insertCarList(context, cars);
                    synSize = cars.size();

                    // carExists ends true when any returned car has the same getLpn() value as
                    // currentCar, and false otherwise. With an empty list the loop does not run,
                    // so carExists keeps its previous value.
                    if (currentCar != null) {
                        for (UserCarInfo car : cars) {
                            if (currentCar.getLpn().equals(car.getLpn())) {
                                carExists = true;
                                break;
                            } else {
                                carExists = false;
                            }
                        }
                    }
                }
                notifySynRes();
            }
        }

        @Override
        public void onTaskRunError(int taskId) {
            syncSuccess = false;
            notifySynRes();
        }

        @Override
        public void onTaskRunCanceled(int taskId) {
            syncSuccess = false;
            notifySynRes();
        }
    };

    @Override
    public void cancelSynData() {
        if(syncTask != null){
            syncTask.cancel();
            syncTask.setCallback(null);
            syncTask = null;
        }
    }

    @Override
    public int getSynSize() {
        return synSize;
    }

    @Override
    public boolean hasExist() {
        return carExists;
    }

    @Override
    public void notifySynRes() {
        resultListener.synDataResult(syncSuccess);
    }

}
