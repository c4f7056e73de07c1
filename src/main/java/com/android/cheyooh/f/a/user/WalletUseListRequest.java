/*
 * Requests one page of wallet usage details. buildUrl appends pageIndex to the base URL for
 * user_wallet_useList_v5, and WalletDetailResultData, given the context, parses the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.WalletDetailResultData;

/**
 * 钱包明细列表请求类
 */
public class WalletUseListRequest extends BaseNetEngine {

    private String action = "user_wallet_useList_v5";
    private int pageIndex;

    public WalletUseListRequest(Context context, int pageIndex) {
        this.pageIndex = pageIndex;
        this.requestMode = 0;
        this.resultData = new WalletDetailResultData(context, action);
    }

    @Override
    protected String getUrl() {
        return action;
    }

    @Override
    protected String buildUrl(Context context) {
        String urlStr = super.buildUrl(context);
        // The parameter is appended with '&', so the base URL is expected to already hold a query
        // string; page 1 adds &pageIndex=1.
        urlStr += "&pageIndex=" + pageIndex;
        return urlStr;
    }

}
