/*
 * Requests one store's details: module "mall_get_poiInfo", the reply parsed by a
 * StoreDetailResult, and the poiId given to the constructor appended to the URL.
 */
package com.android.cheyooh.request.mall;

import android.content.Context;

import com.android.cheyooh.f.b.mall.StoreDetailResult;
import com.android.cheyooh.f.task.BaseNetEngine;

public class PoiInfo extends BaseNetEngine {
	private String poiId;

    public PoiInfo(String poiId) {
        this.poiId = poiId;
        resultData = new StoreDetailResult("mall_get_poiInfo");
    }

    @Override
    protected String getUrl() {
        return "mall_get_poiInfo";
    }
    
    @Override
    protected String buildUrl(Context cx) {
        String url = super.buildUrl(cx);
        if (url == null) {
            return null;
        }
        // poiId is concatenated with no separator or key, so it lands directly after whatever
        // super.buildUrl returned.
        url += poiId;
        return url;
    }
}
