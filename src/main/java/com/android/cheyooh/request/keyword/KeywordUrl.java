/*
 * Request whose target address comes from the caller: getUrl returns eurl unchanged, and buildUrl
 * appends the optional extraParams string to whatever super.buildUrl produces.
 */
package com.android.cheyooh.request.keyword;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.b.adswitch.AdSwitchResult;
import com.android.cheyooh.f.task.BaseNetEngine;

public class KeywordUrl extends BaseNetEngine {

    private String eurl;

    public KeywordUrl(String eurl, String extraParams) {
        this.eurl = eurl;
        resultData = new AdSwitchResult(eurl);
        this.extraParams = extraParams;
    }

    protected String getUrl() {
        return eurl;
    }

    protected String buildUrl(Context cx) {
        String url = super.buildUrl(cx);
        if (url == null) {
            return null;
        }
        if (!TextUtils.isEmpty(extraParams)) {
            if(url.indexOf("?") > 0) {
                url += "&" + extraParams;
            } else {
                url += "?" + extraParams;
            }
        }
        return url;
    }
}
