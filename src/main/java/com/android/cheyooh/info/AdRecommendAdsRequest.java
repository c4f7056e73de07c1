package com.android.cheyooh.info;

import android.content.Context;

import com.android.cheyooh.f.b.info.AdListResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * The recommended ads of the home popup (m=ad_recommend_ads). The result needs the context, so it
 * is made on execute.
 */
public class AdRecommendAdsRequest extends BaseNetEngine {

    public AdRecommendAdsRequest() {
        this.baseUrl = "ad_recommend_ads";
        this.requestMode = 0;
    }

    @Override
    public boolean execute(Context context) {
        // The result is made on the first execute only and kept for later runs, because
        // AdListResultData needs the context.
        if (resultData == null) {
            resultData = new AdListResultData(context, baseUrl);
        }
        return super.execute(context);
    }
}
