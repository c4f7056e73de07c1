package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.UserLoginResultData;

/**
 * 用户登录请求类
 */
public class LoginRequest extends BaseNetEngine {

    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        this.requestMode = 1;
        this.resultData = new UserLoginResultData();
        this.username = username;
        this.password = password;
    }

    @Override
    protected String getUrl() {
        return "user_login";
    }

    /**
     * Credentials go in the form body unencoded, so a password containing "&" or "=" changes the
     * fields the server receives.
     */
    @Override
    protected String buildContent(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("un=").append(username);
        builder.append("&pw=").append(password);
        return builder.toString();
    }

}
