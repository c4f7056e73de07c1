package com.android.cheyooh.info;

import android.content.Context;

import com.android.cheyooh.f.b.info.InfoListResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * One page (0-based) of the news list, module information_home_v3.
 */
public class InformationHomeV3Request extends BaseNetEngine {

    private final String type;
    private final String city;
    private final String category;
    private final int page;

    public InformationHomeV3Request(Context context, String type, String city, String category,
            int page) {
        this.baseUrl = "information_home_v3";
        // The application context is used, so the result holds no screen.
        this.resultData = new InfoListResultData(context.getApplicationContext(), baseUrl);
        this.type = type;
        this.city = city;
        this.category = category;
        this.page = page;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // Without a base URL there is nothing to add to, so null is passed on.
        if (url == null) {
            return null;
        }
        url = appendParam(url, "type", type);
        url = appendParam(url, "city", city);
        url = appendParam(url, "category", category);
        // page is 0-based and is sent as pageIndex in its decimal form, e.g. 2 for the third page.
        return appendParam(url, "pageIndex", String.valueOf(page));
    }
}
