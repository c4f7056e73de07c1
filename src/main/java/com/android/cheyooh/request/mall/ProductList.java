/*
 * Lists mall products under module "mall_productList", reusing ProductListBase's category, sort,
 * location and paging parameters and parsing the reply into a ProductListResult.
 */
package com.android.cheyooh.request.mall;

import android.content.Context;

import com.android.cheyooh.f.b.mall.ProductListResult;

public class ProductList extends ProductListBase {

    public ProductList(Context cx, String cateId, int smartSort, int pageIndex) {
    	super(cx, cateId, smartSort, pageIndex);
        resultData = new ProductListResult(cx, getUrl());
    }

    protected String getUrl() {
        return "mall_productList";
    }
    
}
