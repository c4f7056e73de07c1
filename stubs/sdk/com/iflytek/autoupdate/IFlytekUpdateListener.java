// Stand-in for the iFlytek auto-update SDK: receives the update check's answer (error code 0 = answered).
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {

    void onResult(int errorCode, UpdateInfo info);
}
