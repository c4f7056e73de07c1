/*
 * Asks the server to reset the password for a phone number. buildContent sends the number as un,
 * together with pkey. pkey is computed by SignUtil.sign over the number followed by the key from
 * NetworkUtils.getSignKey.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.ResetPwdResultData;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.SignUtil;

/**
 * 重置密码请求
 */
public class ResetPasswordRequest extends BaseNetEngine {

    private String username;

    public ResetPasswordRequest(String phone) {
        this.requestMode = 1;
        this.resultData = new ResetPwdResultData();
        this.username = phone;
    }

    @Override
    protected String getUrl() {
        return "user_reset_pw";
    }

    @Override
    protected String buildContent(Context context) {

        StringBuilder builder = new StringBuilder();
        builder.append("un=").append(username);
        // The number is appended unencoded, so the body carries the same text that was signed.
        builder.append("&").append("pkey=")
                .append(SignUtil.sign(username + NetworkUtils.getSignKey()));
        return builder.toString();
    }

}
