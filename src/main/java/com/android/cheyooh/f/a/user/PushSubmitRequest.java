/*
 * Registers the device's push registration id. baseUrl is set to submsg and passed to the result
 * object, and buildUrl appends registration_id to the URL the base class produces.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.license.DriverLicenseResult;

/**
 * 提交推送注册ID的请求类
 */
public class PushSubmitRequest extends BaseNetEngine {

    private String registrationId;

    public PushSubmitRequest(String registrationId) {
        this.baseUrl = "submsg";
        this.registrationId = registrationId;
        this.resultData = new DriverLicenseResult(baseUrl);
        this.requestMode = 0;
    }

    @Override
    protected String buildUrl(Context context) {
        String res = super.buildUrl(context);
        if (res == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(res);
        // The separator depends on whether a '?' appears after the first character of the base
        // URL. The parameter is then appended with its own leading '&'.
        if (res.indexOf("?") > 0) {
            buffer.append("&");
        } else {
            buffer.append("?");
        }
        buffer.append("&registration_id=").append(registrationId);
        return buffer.toString();
    }

}
