/*
 * Reads the whole stream as text and maps it with Gson onto a ToutiaoBannerModel. Success means
 * the model's status_code is 20000, and the model stays readable through getBannerModel.
 */
package com.android.cheyooh.f.b.toutiao;

import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;
import com.google.gson.Gson;

import java.io.InputStream;

public class ToutiaoBannerResultData extends BaseResultData {

    ToutiaoBannerModel bannerModel;


    public ToutiaoBannerModel getBannerModel() {
        return bannerModel;
    }

    @Override
    public boolean parse(InputStream xmlInputStream) {
        if (xmlInputStream == null) {
            return false;
        }
        boolean ok = false;
        try {

            String result = StreamUtils.readToString(xmlInputStream);
            // A null or empty body returns false before Gson runs.
            if (result == null || "".equals(result)) {
                return ok;
            }
            Gson gson = new Gson();
            bannerModel = gson.fromJson(result, ToutiaoBannerModel.class);
            // A body that maps but carries another status code leaves bannerModel set while parse
            // returns false.
            if (bannerModel != null && bannerModel.status_code == 20000) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }
}
