/*
 * Fetches the mall category list under module "mall_allCategory", with requestMode 0, a FileCache
 * built with false, and a MallCategoryResult bound to the context and module name.
 */
package com.android.cheyooh.request.mall;

import android.content.Context;

import com.android.cheyooh.f.b.mall.MallCategoryResult;
import com.android.cheyooh.f.task.TimestampNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

public class AllCategory extends TimestampNetEngine {

    public AllCategory(Context cx) {
        requestMode = 0;
        setCache(new FileCache(false));
        resultData = new MallCategoryResult(cx, getUrl());
    }

    @Override
    protected String getUrl() {
        return "mall_allCategory";
    }
}
