/*
 * Reports a click on one ad, with the action string used both as the request name and as the
 * result key.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.BaseResultData;

public class AdClickRequest extends BaseNetEngine {

    private String action;
    private String adId;
    private String adCode;

    public AdClickRequest(String adId, String adCode, String action) {
        this.requestMode = 1;
        this.adId = adId;
        this.adCode = adCode;
        this.action = action;
        this.resultData = new BaseResultData(action);
    }

    @Override
    protected String getUrl() {
        return action;
    }

    @Override
    protected String buildUrl(Context context) {
        // A null base URL is passed through unchanged, so no ad parameters are appended.
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(url);
        // Uses & when the base URL already holds a query, so "x?m=a" becomes "x?m=a&ad_id=…";
        // otherwise it starts the query with ?. A ? at index 0 still counts as no query.
        if (url.indexOf("?") > 0) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("ad_id=").append(adId);
        sb.append("&ad_code=").append(adCode);
        return sb.toString();
    }

    @Override
    protected String buildContent(Context context) {
        return "";
    }

}
