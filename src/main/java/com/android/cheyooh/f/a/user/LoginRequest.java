package com.android.cheyooh.f.a.user;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
     * The password goes in the form body URL-encoded, so one containing "&" or "=" keeps the fields
     * the server receives intact; the user name is sent as register and reset send it.
     */
    @Override
    protected String buildContent(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("un=").append(username);
        builder.append("&pw=").append(encode(password));
        return builder.toString();
    }

    private static String encode(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

}
