/*
 * Requests the app check state from one fixed URL that already carries every parameter, ignoring
 * the context; AppCheckStateResultData is keyed on the same name that getUrl returns.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.AppCheckStateResultData;
import com.android.cheyooh.util.NetworkUtils;

public class IosCheckStateRequest extends BaseNetEngine {

    public IosCheckStateRequest() {
        resultData = new AppCheckStateResultData(getUrl());
    }

    @Override
    protected String getUrl() {
        return "app_check_state_ios";
    }

    @Override
    protected String buildUrl(Context context) {
        return NetworkUtils.toServer("http://app.carservice.example/i.ashx?&screen_size=4.7&appsku=ios_queryC&uid=YOUR_UID&channel=AppStoreChannel_verB&tagversion=vios&ver=1.0&location_cityid=3&key=YOUR_REQUEST_KEY&m=app_check_state_ios");
    }

}
