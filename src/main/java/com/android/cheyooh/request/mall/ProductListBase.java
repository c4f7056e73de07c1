/*
 * Shared URL builder for paged mall listings: the constructor stores category, sort order and
 * page, and buildUrl appends them, plus the device location when known, after the URL from
 * super.buildUrl; subclasses supply getUrl and resultData.
 */
package com.android.cheyooh.request.mall;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.f.task.BaseNetEngine;

public class ProductListBase extends BaseNetEngine {
    private int pageIndex = 0;
    private String cateId;
    private int smartSort;

    public ProductListBase(Context cx, String cateId, int smartSort, int pageIndex) {
        requestMode = 0;
        this.cateId = cateId;
        this.pageIndex = pageIndex;
        this.smartSort = smartSort;
    }

    @Override
    protected String buildUrl(Context cx) {
        String url = super.buildUrl(cx);
        if (url == null) {
            return null;
        }
        
        // Normalized values are written back into the fields, so an empty cateId stays "0" and a
        // low page stays 1 for any later build.
        if (TextUtils.isEmpty(cateId)) {
            cateId = "0";
        }
        if(url.indexOf("?") > 0) {
            url += "&sub_cateId=" + cateId;
        } else {
            url += "?sub_cateId=" + cateId;
        }
        
        // Joined with "&" unconditionally, since the sub_cateId step has just put a query string
        // in place.
        url += "&smart_sort=" + smartSort;
        
        if (CheyoohApp.location != null) {
            url += "&lng=" + CheyoohApp.location.getLongitude();
            url += "&lat=" + CheyoohApp.location.getLatitude();
        }
        // Zero and negative pages both become 1; e.g. cateId "", smartSort 2 and pageIndex 0 end
        // in "sub_cateId=0&smart_sort=2&pageIndex=1" when no location is set.
        if (pageIndex <= 1) {
            pageIndex = 1;
        }
        url += "&pageIndex=" + pageIndex;
        
        return url;
    }
}
