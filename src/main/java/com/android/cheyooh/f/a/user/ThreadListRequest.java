/*
 * Requests one page of the user's threads. buildUrl appends pageIndex to the base URL for
 * user_thread_list, and UserThreadListResultData parses the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.UserThreadListResultData;

/**
 * 用户帖子列表请求类
 */
public class ThreadListRequest extends BaseNetEngine {

    private int pageIndex;

    public ThreadListRequest(int pageIndex) {
        this.requestMode = 0;
        this.pageIndex = pageIndex;
        this.resultData = new UserThreadListResultData();
    }

    @Override
    protected String getUrl() {
        return "user_thread_list";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // An empty or null base URL gives null; otherwise page 2, for example, adds &pageIndex=2.
        return TextUtils.isEmpty(url) ? null : url + "&" + "pageIndex"
                + "=" + pageIndex;
    }
}
