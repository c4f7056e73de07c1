/*
 * Requests module "mall_hotSearch" and parses the reply into a HotSearchResult; no URL building is
 * overridden, so BaseNetEngine's own buildUrl is used.
 */
package com.android.cheyooh.request.mall;

import com.android.cheyooh.f.b.mall.HotSearchResult;
import com.android.cheyooh.f.task.BaseNetEngine;

public class HotSearch extends BaseNetEngine {

    public HotSearch() {
        resultData = new HotSearchResult();
    }

    @Override
    protected String getUrl() {
        return "mall_hotSearch";
    }
}
