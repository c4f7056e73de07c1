/*
 * Fetches news-feed ad items under the endpoint name "ad_news_ads" with no extra parameters, and
 * parses them into an InfoListResult.
 */
package com.android.cheyooh.f.a.adnews;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.ads.InfoListResult;

/**
 * 广告新闻请求
 */
public class AdNewsAdsRequest extends BaseNetEngine {

    public AdNewsAdsRequest() {
        resultData = new InfoListResult(getUrl());
    }

    @Override
    protected String getUrl() {
        return "ad_news_ads";
    }
}
