package com.android.cheyooh.Models.toutiao;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The partner's banner ad answer, read from JSON (status_code 20000 = OK), and the JSON request
 * for one home banner.
 */
public class ToutiaoBannerModel {

    /**
     * A missing key leaves status_code 0 and the lists null; 0 is not 20000, so an empty answer
     * reads as failed.
     */
    public int status_code;
    public List<Ad> ads;

    public static class Ad {
        public long ad_id;
        public Creative creative;
    }

    public static class Creative {
        public String title;
        public String target_url;
        public Image image;
        public List<Image> image_list;
        public List<String> click_url;
        public List<String> show_url;
    }

    public static class Image {
        public String url;
    }

    public static ToutiaoBannerModel build() {
        return new ToutiaoBannerModel();
    }

    public String getJson(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Map<String, Object> req = new HashMap<String, Object>();
        req.put("package_name", context.getPackageName());
        req.put("os", "android");
        req.put("os_version", Build.VERSION.RELEASE);
        req.put("model", Build.MODEL);
        req.put("adslot", "banner");
        // Physical pixels in the current orientation, e.g. 1080 in portrait on a 1080x1920 screen
        // and 1920 in landscape.
        req.put("width", dm.widthPixels);
        return new Gson().toJson(req);
    }
}
