/*
 * Treats any report response as success: it logs one line and returns true without reading the
 * stream.
 */
package com.android.cheyooh.adhub.result;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

public class AdHubReportResult extends BaseResultData {
    @Override
    public boolean parse(InputStream inputStream) {
        LogUtil.info("AdHubReport", "AdHubReport success");
        return true;
    }
}
