/*
 * Calls the server method named by key, with the reply parsed by a CarPicResultData for the same
 * key, and appends a query fragment supplied by the caller to the base URL.
 */
package com.android.cheyooh.f.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.car.result.CarPicResultData;

public class CustomParamNetEngine extends BaseNetEngine {
    private String url;
    private String suffix;

    public CustomParamNetEngine(String key, String suffix) {
        this.requestMode = 0;
        this.resultData = new CarPicResultData(key);
        this.url = key;
        this.suffix = suffix;
    }

    @Override
    protected String getUrl() {
        return url;
    }
    
    @Override
    protected String buildUrl(Context context) {
        // 添加请求参数
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        } else {
            // suffix is appended verbatim, so it must already be a joined and encoded query such
            // as "a=1&b=2". A null or empty suffix leaves the URL as the parent built it.
            if (!TextUtils.isEmpty(suffix)) {
                if (url.indexOf("?") > 0) {
                    url += "&" + suffix;
                } else {
                    url += "?" + suffix;
                }
            }
        }
        return url;
    }
}
