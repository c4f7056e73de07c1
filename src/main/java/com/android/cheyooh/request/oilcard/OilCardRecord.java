/*
 * Pages through oil-card activity records: module "oilcard_record", requestMode 0, the reply
 * parsed by an OilRecordListParser, and the page number appended to the URL from super.buildUrl.
 */
package com.android.cheyooh.request.oilcard;

import android.content.Context;

import com.android.cheyooh.parser.oilcard.OilRecordListParser;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * 加油活动记录
 */
public class OilCardRecord extends BaseNetEngine {

    private String module = "oilcard_record";
    private int pageIndex = 1;

    public OilCardRecord(Context cx, int pageIndex) {
        requestMode = 0;
        this.pageIndex = pageIndex;
        resultData = new OilRecordListParser(module, cx);
    }

    @Override
    protected String getUrl() {
        return module;
    }

    @Override
    protected String buildUrl(Context cx) {
        String url = super.buildUrl(cx);
        if (url == null) {
            return null;
        }

        // Always joined with "&"; the page number goes out exactly as passed, with no lower bound
        // applied.
        url += "&pageIndex=" + pageIndex;

        return url;
    }
}
