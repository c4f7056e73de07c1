/*
 * Cache file whose entries expire when the calendar day changes, rather than after a fixed span of
 * time. Both constructors enable caching.
 */
package com.android.cheyooh.netengine.cache;

import java.io.File;
import java.util.Calendar;

public class DailyCacheFile extends FileCache {

    public DailyCacheFile() {
        super(true);
    }

    public DailyCacheFile(String key) {
        super(true, key);
    }

    @Override
    public boolean isExpired() {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        Calendar then = Calendar.getInstance();
        File cache = getFile();
        then.setTimeInMillis(cache.lastModified());
        int thenYear = then.get(Calendar.YEAR);
        int thenMonth = then.get(Calendar.MONTH);
        int thenDay = then.get(Calendar.DAY_OF_MONTH);
        // Year, month and day are compared in the default time zone, so a file written at 23:59 is
        // expired at 00:00. Unlike the parent, this check never deletes the file.
        if (nowYear != thenYear
                || nowMonth != thenMonth
                || nowDay != thenDay) {
            return true;
        } else {
            return false;
        }
    }
}
