/*
 * Lazily created singleton that wipes locally stored user data: cars of type 1, synced accounting
 * entries, all driver licences and all integral records.
 */
package com.android.cheyooh.util;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.database.IntegralDao;

public class UserDataManager {

    protected static UserDataManager instance;

    public static UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }

        return instance;
    }

    /**
     * Each store is cleared in turn through its own singleton; unsynced accounting entries are
     * kept.
     */
    public void clearUserData(Context context){
        // 清除默认车辆
        UserCarInfo.deleteCarByType(context, 1);
        // 清除已同步的记账
        AccountingDatabase.getInstance(context).deleteSynced();
        // 清除驾驶证
        DriverLicenseDao.getInstance(context).deleteAll();
        // 清除积分
        IntegralDao.getInstance(context).deleteAll();
    }
}
