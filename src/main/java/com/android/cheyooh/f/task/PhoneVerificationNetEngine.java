/*
 * Calls the phone verification method by appending the phone number to the parent's base URL. The
 * result parser is created with the same method name that getUrl returns.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.MessageVerifyResultData;

/**
 * 短信验证接口
 */
public class PhoneVerificationNetEngine extends BaseNetEngine {
    String phone;
    
    public PhoneVerificationNetEngine(String phone) {
        super();
        this.requestMode = 0;
        this.phone = phone;
        this.resultData = new MessageVerifyResultData(getUrl());
    }
    
    @Override
    protected String getUrl() {
        return "cyb_phone_verification";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        } else {
            // The number is appended without encoding: after "&" when the base already has a
            // query, and after "?" otherwise.
            if (url.indexOf("?") > 0) {
                url += "&phone=" + phone;
            } else {
                url += "?phone=" + phone;
            }
        }
        return url;
    }
}
