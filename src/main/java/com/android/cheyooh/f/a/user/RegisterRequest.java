/*
 * Registers a new account. The constructor sets baseUrl to user_register, which getUrl returns,
 * and buildContent sends the user name and password as a form body that UserRegisterResultData
 * parses.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;
import android.net.Uri;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.UserRegisterResultData;

/**
 * 用户注册请求类
 */
public class RegisterRequest extends BaseNetEngine {

    private String username;
    private String password;

    public RegisterRequest(String username, String password) {
        this.baseUrl = "user_register";
        this.requestMode = 1;
        this.resultData = new UserRegisterResultData();
        this.username = username;
        this.password = password;
    }

    @Override
    protected String getUrl() {
        return baseUrl;
    }

    /**
     * Same body layout as login: un appended unencoded, pw URL encoded.
     */
    @Override
    protected String buildContent(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("un=").append(username);
        // Uri.encode escapes reserved characters and spaces; for example a&b=c is sent as
        // a%26b%3Dc.
        builder.append("&pw=").append(Uri.encode(password));
        return builder.toString();
    }
}
