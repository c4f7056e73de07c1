/*
 * Lists mall stores under module "mall_storeList" with the same category, sort, location and
 * paging parameters as ProductListBase, parsing the reply into a StoreListResult.
 */
package com.android.cheyooh.request.mall;

import android.content.Context;

import com.android.cheyooh.f.b.mall.StoreListResult;

public class StoreList extends ProductListBase {

    public StoreList(Context cx, String cateId, int smartSort, int pageIndex) {
        super(cx, cateId, smartSort, pageIndex);
        resultData = new StoreListResult(cx, getUrl());
    }

    @Override
    protected String getUrl() {
        return "mall_storeList";
    }
    
}
