/*
 * Reads the whole stream into a string, logs it, and maps it with Gson onto the AdHubRep that
 * getAdHubRep returns; parse returns true only when Gson does not throw.
 */
package com.android.cheyooh.adhub.result;

import com.android.cheyooh.Models.adhub.AdHubRep;
import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;
import com.google.gson.Gson;

import java.io.InputStream;

public class AdHubResult extends BaseResultData {

    AdHubRep adHubRep;

    public AdHubRep getAdHubRep() {
        return adHubRep;
    }

    @Override
    public boolean parse(InputStream inputStream) {
        boolean ret = false;
        String jsonString = StreamUtils.readToString(inputStream);
        LogUtil.info("AdHub Result", jsonString);
        try {
            Gson gson = new Gson();
            adHubRep = gson.fromJson(jsonString, AdHubRep.class);
            // Gson returns null for empty input without throwing, so true here does not guarantee
            // that adHubRep is non-null.
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
