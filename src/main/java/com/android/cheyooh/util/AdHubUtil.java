/*
 * Builds the JSON body of an ad request and fires third-party tracking URLs for an ad response.
 * buildAdHubRequestJson fills an AdHubReq with one ad slot, device facts from Build, the display
 * and secure settings, and environment facts from the "home_setting" preferences and a WebView
 * user agent, then serializes it with Gson. sendThirdPartTrackers is independent of it: it starts
 * one background NetTask per non-empty tracker URL and ignores the result.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.android.cheyooh.Models.adhub.AdHubRep.SpaceInfoBean.AdResponseBean.InteractInfoBean.ThirdpartInfoBean;
import com.android.cheyooh.Models.adhub.AdHubReq;
import com.android.cheyooh.Models.adhub.AdHubReq.AdReqInfoBean;
import com.android.cheyooh.Models.adhub.AdHubReq.DevInfoBean;
import com.android.cheyooh.Models.adhub.AdHubReq.EnvInfoBean;
import com.android.cheyooh.Models.adhub.AdHubReq.EnvInfoBean.GeoBean;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.sdk.SdkUrlRequest;
import com.android.cheyooh.task.NetTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AdHubUtil {
    
    public static String buildAdHubRequestJson(Context context, String spaceId) {
        SharedPreferences pref = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        AdHubReq req = new AdHubReq();
        req.setVersion("1.8.7");
        req.setSrcType(1);
        req.setReqType(1);
        req.setTimeStamp((int) StringUtils.currentTimeSeconds());
        req.setAppid("YOUR_ADHUB_APP_ID");
        req.setAppVersion(NetworkUtils.getVersionName(context));
        
        // ad
        ArrayList<AdReqInfoBean> adReqInfos = new ArrayList<>();
        // The request list always holds exactly one entry, for the given spaceId, with screen
        // status 1.
        AdReqInfoBean adReq = new AdReqInfoBean();
        adReq.setSpaceID(spaceId);
        adReq.setScreenStatus(1);
        adReqInfos.add(adReq);
        req.setAdReqInfo(adReqInfos);
        
        // dev
        DevInfoBean dev = new DevInfoBean();
        String imei = NetworkUtils.getImei(context);
        dev.setImei(imei);
        String mac = NetworkUtils.getMacAddress();
        dev.setMac(mac);
        String os = "" + Build.VERSION.SDK_INT;
        dev.setOs(os);
        dev.setPlatform(2);
        dev.setDevType(1);
        String vendor = Build.BRAND;
        dev.setBrand(vendor);
        String model = Build.MODEL;
        dev.setModel(model);
        dev.setLanguage("zh"); // 语言
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Height comes first, so a 1080x1920 portrait screen gives "1920_1080".
        String resolution = screenHeight + "_" + screenWidth; // 高*宽
        dev.setResolution(resolution);
        // The pixel diagonal divided by dots per inch gives the diagonal in inches. For 1080x1920
        // at 480 dpi, sqrt(1080² + 1920²) ≈ 2202.9, which gives about 4.59. Math.pow returns
        // double, so this is not integer division.
        double inch = Math.sqrt(Math.pow(dm.heightPixels, 2) + Math.pow(dm.widthPixels, 2)) 
                / dm.densityDpi; // 屏幕尺寸
        String screenSize = inch + "";
        dev.setScreenSize(screenSize);
        float density = dm.density;
        String mDensity = density + "";
        dev.setDensity(mDensity);
        
        String androidId = Settings.Secure.getString(context.getContentResolver(), 
                Settings.Secure.ANDROID_ID); //ANDROID_ID
        dev.setAndroidID(androidId);
        // Plain concatenation with no separator; by Java string rules a null part appears as the
        // text "null".
        String sdkUid = imei + androidId + mac; //ANDROID标识(IME+ANDROID_ID+MAC_ADDR)
        dev.setSdkUID(sdkUid);
        req.setDevInfo(dev);
        
        // env
        EnvInfoBean env = new EnvInfoBean();
        GeoBean geo = new GeoBean();
        // Location and IP come from values stored in "home_setting". A missing latitude or
        // longitude defaults to "0", and a missing IP to an empty string.
        String lat = pref.getString("latitude", "0");
        String lng = pref.getString("longitude", "0");
        geo.setLatitude(lat);
        geo.setLongitude(lng);
        env.setGeo(geo);
        env.setIp(pref.getString("ip", ""));
        // The WebView exists only to read its default user-agent string and is destroyed right
        // after.
        WebView webView = new WebView(context);
        String userAgent = webView.getSettings().getUserAgentString();
        env.setUserAgent(userAgent);
        webView.destroy();
        env.setNet(4);
        env.setIsp(1);
        req.setEnvInfo(env);
        
        
        Gson gson = new Gson();
        return gson.toJson(req);
    }
    
    /**
     * For each tracker, isClick picks the click URL, otherwise the view URL. Trackers whose chosen
     * URL is empty are skipped, and a null or empty list does nothing.
     */
    public static void sendThirdPartTrackers(Context context, List<ThirdpartInfoBean> thirdpartTrackers, 
            boolean isClick) {
        if (thirdpartTrackers != null && thirdpartTrackers.size() > 0) {
            for (ThirdpartInfoBean trackerModel : thirdpartTrackers) {
                if (isClick) {
                    if (!TextUtils.isEmpty(trackerModel.getClickUrl())) {
                        // Each hit runs on its own new thread with tag 0 and no callback, so the
                        // method returns before the requests finish and failures are not reported
                        // back.
                        BaseNetEngine engine = new SdkUrlRequest(trackerModel.getClickUrl());
                        NetTask task = new NetTask(context, engine, 0);
                        task.setCallback(null);
                        Thread thread = new Thread(task);
                        thread.start();
                    }
                } else {
                    if (!TextUtils.isEmpty(trackerModel.getViewUrl())) {
                        BaseNetEngine engine = new SdkUrlRequest(trackerModel.getViewUrl());
                        NetTask task = new NetTask(context, engine, 0);
                        task.setCallback(null);
                        Thread thread = new Thread(task);
                        thread.start();
                    }
                }
            }
        }
    }
}
