/*
 * Fetches categorized toolbox ads into CategorizedAdResultData, cached in a FileCache keyed on the
 * URL built at construction; the request name defaults to ad_toolbox_category.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.CategorizedAdResultData;
import com.android.cheyooh.netengine.cache.FileCache;

public class ToolboxCategoryRequest extends TimestampNetEngine {

    /**
     * Delegates to the two-argument constructor with the default request name.
     */
    public ToolboxCategoryRequest(Context context) {
        this(context, "ad_toolbox_category");
    }
    
    public ToolboxCategoryRequest(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        this.resultData = new CategorizedAdResultData(context, baseUrl);
        this.requestMode = 0;
        this.cache = new FileCache(true, this.buildUrl(context));
    }

    @Override
    protected String getUrl() {
        return this.baseUrl;
    }

    @Override
    protected String buildUrl(Context context) {
        return super.buildUrl(context);
    }

}
