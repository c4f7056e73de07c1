/*
 * Submits a wallet withdrawal. buildContent reads the amount, province, city, bank name, card
 * number and name from the model and joins them into a form body that starts with
 * m=user_wallet_takeOut. Fields with an empty or null value are omitted. The text fields are UTF-8
 * URL-encoded, while money and cardNumber are appended as given.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.wallet.UserWalletTakeOutModel;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.f.b.user.InfoOnlyResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 提现请求类
 */
public class TakeOutRequest extends BaseNetEngine {

    private UserWalletTakeOutModel takeOutModel;

    public TakeOutRequest(UserWalletTakeOutModel takeOutModel) {
        this.takeOutModel = takeOutModel;
        this.requestMode = 1;
        this.cache = new FileCache(false);
        this.resultData = new InfoOnlyResultData(getUrl());
    }


    @Override
    protected String getUrl() {
        return "user_wallet_takeOut";
    }

    @Override
    protected String buildContent(Context context) {

        StringBuffer sb = new StringBuffer();
        try {
            // The action name goes into the body as the m field, in addition to being what getUrl
            // returns.
            sb.append("m=").append(getUrl());
            String moneyAmount = takeOutModel.getMoneyAmount();
            if (!TextUtils.isEmpty(moneyAmount)) {
                sb.append("&money=").append(moneyAmount);
            }

            // city字段传省加市
            String province = takeOutModel.getProvince();
            String city = takeOutModel.getCity();
            // Only city decides whether this field is sent. Province is not checked, so a null
            // province becomes the text "null" before encoding.
            if (!TextUtils.isEmpty(city)) {
                sb.append("&city=").append(URLEncoder.encode(province + city, "UTF-8"));
            }

            String bankName = takeOutModel.getBankName();
            if (!TextUtils.isEmpty(bankName)) {
                sb.append("&bankName=").append(URLEncoder.encode(bankName, "UTF-8"));
            }

            String cardNumber = takeOutModel.getCardNumber();
            if (!TextUtils.isEmpty(cardNumber)) {
                sb.append("&cardNumber=").append(cardNumber);
            }

            String name = takeOutModel.getName();
            if (!TextUtils.isEmpty(name)) {
                sb.append("&name=").append(URLEncoder.encode(name, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
