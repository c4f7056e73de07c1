/*
 * Fetches the wallet balance list for user_wallet_list, using the base URL unchanged and a
 * FileCache created with false, and parses the reply with WalletBalanceResultData.
 */
package com.android.cheyooh.f.a.user;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.f.b.user.WalletBalanceResultData;

/**
 * 钱包列表请求类
 */
public class WalletListRequest extends BaseNetEngine {

    private String action = "user_wallet_list";

    public WalletListRequest() {
        this.requestMode = 0;
        this.resultData = new WalletBalanceResultData(action);
        this.cache = new FileCache(false);
    }

    @Override
    protected String getUrl() {
        return action;
    }
}
