/*
 * Extends the base info-header handling so that a successful parse also saves the response
 * timestamp to preferences and recomputes the valid flag. The preference key is the action, with
 * keySuffix added when it is non-empty, so one action can keep a separate timestamp for each
 * suffix.
 */
package com.android.cheyooh.result;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.util.PreferenceUtil;

import java.util.Map;

public class CachedResultData extends BaseResultData {
    protected String keySuffix;
    
    protected Context context;
    
    public CachedResultData(Context context) {
        this.context = context;
    }
    
    @Override
    protected boolean parseInfoMap(Map<String, String> map) {
        // When the base parse fails, nothing is saved and valid is left unchanged.
        boolean parsed = super.parseInfoMap(map);
        if (parsed) {
            String timestamp = extractTimestamp(map);
            if (!TextUtils.isEmpty(timestamp)) {
                if (TextUtils.isEmpty(keySuffix)) {
                    PreferenceUtil.saveString(context, action, timestamp);
                } else {
                    // For example, action ads with suffix 2 saves under the key ads2.
                    PreferenceUtil.saveString(context, action + keySuffix, timestamp);
                }
            }
            valid = isResultValid(map);
        }
        return parsed;
    }
    
    /**
     * Returns null when the map, hasUpdate or timestamp is missing. A non-numeric hasUpdate makes
     * Integer.valueOf throw NumberFormatException.
     */
    protected String extractTimestamp(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        
        String hasUpdate = map.get("hasUpdate");
        if (hasUpdate == null) {
            return null;
        }
        
        String timestamp = map.get("timestamp");
        if (timestamp == null) {
            return null;
        }
        
        // hasUpdate is only parsed; the timestamp is returned even when it is 0
        int has = Integer.valueOf(hasUpdate);
        if (has == 0) {
        }

        return timestamp;
    }
}
