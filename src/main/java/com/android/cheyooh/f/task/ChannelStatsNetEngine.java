/*
 * Sends a channel statistics request. The base URL comes from the parent class, and this class
 * adds the device IMEI, the stats type and, for types 1 and 2, a plate number.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.ChannelStatsResultData;
import com.android.cheyooh.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 渠道统计引擎
 */
public class ChannelStatsNetEngine extends BaseNetEngine {
    private int statsType = 0;
    private String imei;
    private String lpn;
    
    public ChannelStatsNetEngine(Context context) {
        super();
        // The IMEI is read once here, so every URL this instance builds carries the same value.
        this.imei = NetworkUtils.getImei(context);
        this.resultData = new ChannelStatsResultData();
    }
    
    @Override
    protected String getUrl() {
        return "channel_stats";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        StringBuffer sb = null;
        if (url == null) {
            return null;
        } else {
            sb = new StringBuffer(url);
        }
        // A "?" at index 0 counts as absent. Otherwise the separator keeps the query well formed:
        // "x?a=1" gets "&imei=...", while "x" gets "?imei=...".
        if (url.indexOf("?") > 0) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("imei=").append(this.imei);
        sb.append("&type=").append(this.statsType);
        // lpn is sent only for types 1 and 2, UTF-8 encoded. If encoding fails, the trace is
        // printed and the URL goes out without lpn.
        if (statsType == 1 || statsType == 2) {
            try {
                sb.append("&lpn=").append(URLEncoder.encode(this.lpn, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
