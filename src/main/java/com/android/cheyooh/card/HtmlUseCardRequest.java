package com.android.cheyooh.card;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.result.wallet.CardRechargeResultData;

/**
 * 使用卡券: recharges the card's value to the given phone.
 */
public class HtmlUseCardRequest extends BaseNetEngine {

    private String action = "html_use_card";
    private String phone;
    private String cardNo;

    public HtmlUseCardRequest(String phone, String cardNo) {
        this.phone = phone;
        this.cardNo = cardNo;
        this.requestMode = 0;
        this.cache = new FileCache(false);
        this.resultData = new CardRechargeResultData(action);
    }

    @Override
    protected String getUrl() {
        // The module name is returned, not an address.
        return action;
    }

    @Override
    protected String buildUrl(Context context) {
        // The values are appended as they are. A null phone or cardNo becomes the text "null".
        return super.buildUrl(context) + "&phone=" + phone + "&cardNo=" + cardNo;
    }
}
