/*
 * Requests a caller-supplied URL exactly as given, without base-class URL building or
 * NetworkUtils.toServer, and parses the reply with a statistics result object.
 */
package com.android.cheyooh.f.a.news;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoStatisticsResultData;

public class UrlRequest extends BaseNetEngine {
    private String url;

    public UrlRequest(String url) {
        this.url = url;
        this.requestMode = 0;
        this.resultData = new ToutiaoStatisticsResultData();
    }

    @Override
    protected String buildUrl(Context context) {
        return this.url;
    }
}
