package com.android.cheyooh.info;

import com.android.cheyooh.f.b.info.AdGroupResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * The ads of the sign-in dialog, module ad_sign_ads.
 */
public class AdSignAdsRequest extends BaseNetEngine {

    public AdSignAdsRequest() {
        // There are no extra parameters. The module name is also the result's action.
        super("ad_sign_ads", new AdGroupResultData("ad_sign_ads"), null);
    }
}
