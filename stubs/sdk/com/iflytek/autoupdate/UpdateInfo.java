// Stand-in for the iFlytek auto-update SDK: what the update service answered.
package com.iflytek.autoupdate;

public class UpdateInfo {

    private final UpdateType updateType;

    UpdateInfo(UpdateType updateType) {
        this.updateType = updateType;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }
}
