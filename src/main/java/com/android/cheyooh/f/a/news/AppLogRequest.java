/*
 * Sends a signed log request to a fixed external endpoint. The constructor stores the nonce,
 * timestamp, signature, partner, access token and a caller-supplied suffix, and buildUrl joins
 * them into one query string that is passed through NetworkUtils.toServer.
 */
package com.android.cheyooh.f.a.news;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoCodeResultData;
import com.android.cheyooh.util.NetworkUtils;

public class AppLogRequest extends BaseNetEngine {

    long nonce;
    long timestamp;
    String signature;
    String partner;
    String accessToken;
    private String suffix;

    public AppLogRequest(long nonce, long timestamp, String signature, String partner, String accessToken, String suffix) {
        this.suffix = suffix;
        this.requestMode = 0;
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.signature = signature;
        this.partner = partner;
        this.accessToken = accessToken;
        this.resultData = new ToutiaoCodeResultData();
    }


    @Override
    protected String buildUrl(Context context) {
        // The suffix follows the access token with no separator added, so any further parameters
        // it carries need their own leading '&'.
        String url = "http://open.snssdk.com/log/app_log_for_partner/v3/?nonce=" + nonce +
                "&timestamp=" + timestamp +
                "&signature=" + signature +
                "&partner=" + partner +
                "&access_token=" + accessToken + suffix;

        // Every space is stripped from the whole assembled string, including spaces inside the
        // signature or suffix.
        return NetworkUtils.toServer(url.replace(" ", ""));
    }

}
