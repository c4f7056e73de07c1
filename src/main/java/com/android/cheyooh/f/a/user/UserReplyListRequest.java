/*
 * Requests one page of the user's replies. buildUrl appends pageIndex to the base URL for
 * user_reply_list, and UserReplyListResultData parses the response.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.UserReplyListResultData;

/**
 * 用户回复列表请求类
 */
public class UserReplyListRequest extends BaseNetEngine {

    private int pageIndex;

    public UserReplyListRequest(int pageIndex) {
        this.requestMode = 0;
        this.pageIndex = pageIndex;
        this.resultData = new UserReplyListResultData();
    }

    @Override
    protected String getUrl() {
        return "user_reply_list";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null or empty base URL yields null instead of a bare parameter; page 3 adds
        // &pageIndex=3.
        return TextUtils.isEmpty(url) ? null : url + "&" + "pageIndex"
                + "=" + pageIndex;
    }
}
