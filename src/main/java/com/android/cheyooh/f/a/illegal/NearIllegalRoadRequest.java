/*
 * Asks for frequent-offence roads near a position under "near_illegal_road". It adds longitude and
 * latitude, both strings used as given, to the base URL.
 */
package com.android.cheyooh.f.a.illegal;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.illegal.IllegalRoadResultData;

/**
 * 周边违章多发路段
 */
public class NearIllegalRoadRequest extends BaseNetEngine {
    private String longitude;
    private String latitude;

    public NearIllegalRoadRequest(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        resultData = new IllegalRoadResultData(getUrl());
    }

    @Override
    protected String getUrl() {
        return "near_illegal_road";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url != null) {
            // This uses the same rule as the point request: the separator depends on a "?" after
            // index 0, and a null base URL stays null.
            if (url.indexOf("?") > 0) {
                url = url + "&longitude=" + longitude + "&latitude=" + latitude;
            } else {
                url = url + "?longitude=" + longitude + "&latitude=" + latitude;
            }
        }
        return url;
    }
}
