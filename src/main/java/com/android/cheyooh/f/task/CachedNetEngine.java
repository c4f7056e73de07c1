/*
 * Fetches data for a keyword, which serves as the request name, the result parser's key and the
 * cache key. The reply is cached in a DailyCacheFile, so it counts as fresh until the calendar day
 * changes.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.CityResultData;
import com.android.cheyooh.netengine.cache.DailyCacheFile;

public class CachedNetEngine extends TimestampNetEngine {
    private String cacheKey;
    private String suffix;

    public CachedNetEngine(Context context, String keyword) {
        super();
        this.requestMode = 0;
        this.cacheKey = keyword;
        this.resultData = new CityResultData(context, keyword);
        setCache(new DailyCacheFile(keyword));
    }

    public CachedNetEngine(Context context, String keyword, String suffix) {
        this(context, keyword);
        this.suffix = suffix;
    }

    @Override
    protected String getUrl() {
        return cacheKey;
    }
    
    @Override
    protected String getPageEnter() {
        // Null unless the three-argument constructor was used.
        return suffix;
    }
}
