/*
 * Fetches one page of the news_car feed from a fixed endpoint. The signing values, the access
 * token and the min/max behot-time bounds given to the constructor become query parameters,
 * alongside constant values for category, ac, language and https. A list result object parses the
 * response.
 */
package com.android.cheyooh.f.a.news;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoListResultData;
import com.android.cheyooh.util.NetworkUtils;

public class StreamRequest extends BaseNetEngine {

    long nonce;
    long timestamp;
    String signature;
    String partner;
    String accessToken;
    long minBehotTime;
    long maxBehotTime;

    public StreamRequest(long nonce, long timestamp, String signature, String partner, String accessToken, long minBehotTime, long maxBehotTime) {
        this.requestMode = 0;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.signature = signature;
        this.partner = partner;
        this.accessToken = accessToken;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;
        this.resultData = new ToutiaoListResultData();
    }


    @Override
    protected String buildUrl(Context context) {
        // category, ac, language and https are fixed here, so callers choose the page only through
        // minBehotTime and maxBehotTime, both appended as plain longs.
        return NetworkUtils.toServer("http://open.snssdk.com/data/stream/v3/?nonce=" + nonce +
                "&timestamp=" + timestamp +
                "&signature=" + signature +
                "&partner=" + partner +
                "&access_token=" + accessToken +
                "&category=news_car" +
                "&min_behot_time=" + minBehotTime +
                "&max_behot_time=" + maxBehotTime +
                "&ac=unknown" +
                "&language=simplified" +
                "&https=0");
    }

}
