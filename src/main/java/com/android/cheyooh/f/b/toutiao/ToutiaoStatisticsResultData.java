/*
 * Ignores the body, logs the inherited response code, and reports success only when that code
 * equals 200.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

public class ToutiaoStatisticsResultData extends BaseResultData {

    @Override
    public boolean parse(InputStream xmlInputStream) {
        LogUtil.info("ToutiaoStatisticsResultData", "responseCode: " + getResponseCode());
        return getResponseCode() == 200;
    }

}
