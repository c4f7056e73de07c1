/*
 * Submits missing profile details. buildUrl uses appendParam to add gender, email and, when
 * present, nickname to the base URL for user_completeInfo, each encoded as UTF-8 URL text.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.UserInfoPerfectResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 完善用户资料请求类
 */
public class CompleteInfoRequest extends BaseNetEngine {

    private String email;
    private int gender;
    private String nickname;

    public CompleteInfoRequest(int gender, String email, String nickname) {
        this.requestMode = 0;
        this.resultData = new UserInfoPerfectResultData();
        this.gender = gender;
        this.email = email;
        this.nickname = nickname;
    }

    @Override
    protected String getUrl() {
        return "user_completeInfo";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        try {
            // Gender is an int, so encoding its decimal text leaves it unchanged; for example 1 is
            // sent as "1".
            url = appendParam(url, "gender",
                    URLEncoder.encode(String.valueOf(gender), "UTF-8"));
            url = appendParam(url, "email",
                    URLEncoder.encode(email, "UTF-8"));
            // A null nickname is left out of the URL instead of being encoded.
            if (nickname != null) {
                url = appendParam(url, "nickname", URLEncoder.encode(nickname, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run. If it did, the
            // URL would keep only the parameters appended before the failure.
            e.printStackTrace();
        }
        return url;
    }

}
