package com.android.cheyooh.info;

import android.content.Context;

import com.android.cheyooh.result.AdvertisementResultData;
import com.android.cheyooh.f.task.TimestampNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

/**
 * The home screen product ads of one position m (ad_home_produce_ads), timestamped and cached per URL. The
 * result needs the context, so it is made on execute.
 */
public class CountTimestampRequest extends TimestampNetEngine {

    public CountTimestampRequest(String m) {
        this.baseUrl = m;
        this.requestMode = 0;
        this.cache = new FileCache(true, null);
    }

    @Override
    public boolean execute(Context context) {
        // The result is made once, on the first execute, because it needs the context.
        if (resultData == null) {
            resultData = new AdvertisementResultData(context, baseUrl);
        }
        // The cache key is the built URL of this position. It is set once and kept for later runs.
        if (cache.getKey() == null) {
            cache.setKey(buildUrl(context));
        }
        return super.execute(context);
    }
}
