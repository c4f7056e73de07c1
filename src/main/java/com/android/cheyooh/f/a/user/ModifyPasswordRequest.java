/*
 * Changes the user's password. The constructor sets baseUrl to user_modify_pw, which getUrl
 * returns and the status result object receives. buildUrl appends the old and new passwords as the
 * query parameters old_pw and pw, each UTF-8 URL-encoded.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.UserStatusResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 更改密码请求类
 */
public class ModifyPasswordRequest extends BaseNetEngine {

    private String oldPassword;
    private String newPassword;

    public ModifyPasswordRequest(String oldPw, String newPw) {
        this.baseUrl = "user_modify_pw";
        this.requestMode = 0;
        this.resultData = new UserStatusResultData(baseUrl);
        this.oldPassword = oldPw;
        this.newPassword = newPw;
    }

    @Override
    protected String getUrl() {
        return baseUrl;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        try {
            // Encoding stops an '&' or '=' inside a password from splitting it into extra
            // parameters.
            url = appendParam(url, "old_pw", URLEncoder.encode(oldPassword, "UTF-8"));
            url = appendParam(url, "pw", URLEncoder.encode(newPassword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

}
