// Stand-in for the iFlytek auto-update SDK: the update service knows no newer version here, so a check
// answers at once that no update is needed, and there is never an update to show.
package com.iflytek.autoupdate;

import android.content.Context;

public class IFlytekUpdate {

    private IFlytekUpdate() {
    }

    public static IFlytekUpdate getInstance(Context context) {
        return new IFlytekUpdate();
    }

    public void setDebugMode(boolean debug) {
    }

    public void setParameter(String key, String value) {
    }

    public void autoUpdate(Context context, IFlytekUpdateListener listener) {
        listener.onResult(0, new UpdateInfo(UpdateType.NoNeed));
    }

    public void showUpdateInfo(Context context, UpdateInfo info) {
    }
}
