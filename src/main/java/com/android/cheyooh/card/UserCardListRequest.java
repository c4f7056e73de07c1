package com.android.cheyooh.card;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.wallet.WalletCardListResultData;

/**
 * 用户卡券列表（html_usercard_list），按手机号查询
 */
public class UserCardListRequest extends BaseNetEngine {

    private String module;
    private String mobile;

    public UserCardListRequest(String module, String mobile) {
        this.module = module;
        this.mobile = mobile;
        // The result is built with the same module name that getUrl returns.
        resultData = new WalletCardListResultData(module);
    }

    @Override
    protected String getUrl() {
        return module;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL passes through as null instead of getting the mobile parameter.
        return url == null ? null : appendParam(url, "mobile", mobile);
    }
}
