package com.android.cheyooh.info;

import android.content.Context;

import com.android.cheyooh.f.b.info.AdPopupResultData;
import com.android.cheyooh.f.task.TimestampNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

/**
 * The ads of one position m (start-up screen, page bottoms), timestamped and cached per URL; the
 * extra parameters are appended raw. The result needs the context, so it is made on execute.
 */
public class AdTimestampRequest extends TimestampNetEngine {

    public AdTimestampRequest(String m) {
        // This position is sent with no extra parameters.
        this(m, null);
    }

    public AdTimestampRequest(String m, String extra) {
        this.baseUrl = m;
        this.extraParams = extra;
        this.requestMode = 0;
        this.cache = new FileCache(true, null);
    }

    @Override
    public boolean execute(Context context) {
        // The result is made once, on the first execute, because it needs the context.
        if (resultData == null) {
            resultData = new AdPopupResultData(context, baseUrl);
        }
        // The cache key is the full built URL, so each position and extra string caches apart. It
        // is set once, since buildUrl needs the context.
        if (cache.getKey() == null) {
            cache.setKey(buildUrl(context));
        }
        return super.execute(context);
    }
}
