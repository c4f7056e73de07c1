/*
 * Requests a city ranking under "illegal_sort" for one city code. It builds on the timestamp
 * engine and uses a file cache keyed by the endpoint name.
 */
package com.android.cheyooh.f.a.illegal;

import android.content.Context;

import com.android.cheyooh.f.task.TimestampNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.f.b.illegal.IllegalPointTimestampResultData;

/**
 * 违章城市排行
 */
public class IllegalSortRequest extends TimestampNetEngine {
    private String cityCode;

    public IllegalSortRequest(Context context, String cityCode) {
        this.cityCode = cityCode;
        String url = getUrl();
        // The result data and the file cache both use the same endpoint name as their key.
        resultData = new IllegalPointTimestampResultData(context, url);
        setCache(new FileCache(url));
    }

    @Override
    protected String getUrl() {
        return "illegal_sort";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url != null) {
            // A "?" that is absent or sits at index 0 counts as no query string. For example,
            // "base?a=1" with cityCode "c1" becomes "base?a=1&cityCode=c1", and "base" becomes
            // "base?cityCode=c1". A null URL is returned as null.
            if (url.indexOf("?") > 0) {
                url = url + "&cityCode=" + cityCode;
            } else {
                url = url + "?cityCode=" + cityCode;
            }
        }
        return url;
    }
}
