/*
 * Asks for camera points near a position under "near_illegal_point". It adds longitude and
 * latitude, both strings used exactly as given, to the base URL.
 */
package com.android.cheyooh.f.a.illegal;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.illegal.IllegalPointResultData;

/**
 * 周边违章抓拍点
 */
public class NearIllegalPointRequest extends BaseNetEngine {
    private String longitude;
    private String latitude;

    public NearIllegalPointRequest(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        resultData = new IllegalPointResultData(getUrl());
    }

    @Override
    protected String getUrl() {
        return "near_illegal_point";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url != null) {
            // A null base URL is returned as null. Otherwise the pair starts with "?" unless a "?"
            // sits after index 0, so "base" with 1.5 and 2.5 becomes
            // "base?longitude=1.5&latitude=2.5".
            if (url.indexOf("?") > 0) {
                url = url + "&longitude=" + longitude + "&latitude=" + latitude;
            } else {
                url = url + "?longitude=" + longitude + "&latitude=" + latitude;
            }
        }
        return url;
    }
}
