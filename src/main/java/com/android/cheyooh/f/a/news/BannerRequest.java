/*
 * Fetches banner ads. buildContent builds a banner model, serializes it to JSON as the request
 * content and keeps that text in bannerJson. buildUrl returns a fixed endpoint routed through
 * NetworkUtils.toServer.
 */
package com.android.cheyooh.f.a.news;

import android.content.Context;

import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoBannerResultData;
import com.android.cheyooh.util.NetworkUtils;

public class BannerRequest extends BaseNetEngine {
    private String bannerJson;

    public BannerRequest() {
        this.requestMode = 3;
        this.resultData = new ToutiaoBannerResultData();
    }

    @Override
    protected String buildContent(Context context) {
        ToutiaoBannerModel model = ToutiaoBannerModel.build();
        this.bannerJson = model.getJson(context);
        return this.bannerJson;
    }

    @Override
    protected String buildUrl(Context context) {
        return NetworkUtils.toServer("https://i.snssdk.com/api/ad/union/get_ads_json/");
    }

}
