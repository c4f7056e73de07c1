/*
 * Runs the launch screen: each start either shows first-run guide pages or a startup ad, then
 * hands off to the home or city screen. onCreate starts a config request (task 35) and
 * startLoading. startLoading asks for an ad switch (task 1) and, after a 1.5 s pause on a worker
 * thread, branches on isNewVersion and adSource. onTaskRunSuccessful sends each task id's result
 * down its ad path: own startup ad 2, Baidu splash, inmobi 3, promo 32. These paths end in
 * finishLoading or waitAndProceed, which reach goToNextPage and its signature check. The startup
 * ad's fields and picture are cached in "home_setting" preferences and screen_ad_cache.png, so a
 * later launch can show them before the network answers.
 */
package com.android.cheyooh.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.inmobi.InmobiModel;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.Models.toutiao.ToutiaoProto;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.guide.GuidePagerAdapter;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.ChannelStatsNetEngine;
import com.android.cheyooh.f.task.IosCheckStateRequest;
import com.android.cheyooh.f.a.adinmobi.AdInmobiRequest;
import com.android.cheyooh.info.AdTimestampRequest;
import com.android.cheyooh.request.keyword.KeywordUrl;
import com.android.cheyooh.f.a.news.OnlineAdRequest;
import com.android.cheyooh.result.AppCheckStateResultData;
import com.android.cheyooh.f.b.adswitch.AdSwitchResult;
import com.android.cheyooh.f.b.info.AdPopupResultData;
import com.android.cheyooh.result.inmobi.InmobiResult;
import com.android.cheyooh.f.b.toutiao.ToutiaoProtoResultData;
import com.android.cheyooh.task.AdcpcRequester;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.config.SecurityConfig;
import com.android.cheyooh.service.CheyoohService;
import com.android.cheyooh.service.LocationService;
import com.android.cheyooh.util.BitmapUtil;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.RemindPreferences;
import com.android.cheyooh.util.SignUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.view.dialog.TextDialog;
import com.android.cheyooh.view.viewpager.SildeViewPager;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends InstrumentedActivity implements View.OnClickListener, NetTask.TaskListener {

    /**
     * Shows the own startup ad, either freshly loaded through ImageLoader or decoded from the
     * cached file; clicking it opens the ad link.
     */
    private ImageView adImageView;
    private boolean backPressed = false;
    /**
     * Starts true and is switched to false by the first finishLoading call, so only one of the
     * many timers and callbacks that call finishLoading actually navigates.
     */
    public boolean finished = true;
    /**
     * Static, so shared by all instances; used for the delayed finishLoading timers and for
     * posting guide pager moves.
     */
    private static Handler uiHandler = new Handler();
    private Button closeButton;
    /**
     * cachedAd is read from preferences in startLoading and is never null afterwards; startupAd is
     * the first ad of the task 2 response, or null until that answer arrives.
     */
    private AdvertisementModel cachedAd, startupAd;
    /**
     * Progress of the fresh startup picture: -1 nothing yet, 1 loading, 2 loaded, 3 failed,
     * cancelled or no picture URL, 4 server returned no ad; showStartupAd branches on it.
     */
    private int adState = -1;
    private Application application;
    private AdPopupResultData adResponse;
    /**
     * Set once the user closes or clicks an ad; waitAndProceed and the 4.5 s ad timers check it so
     * they do not navigate again after the user already left.
     */
    private boolean adClosed = false;
    private boolean started = false;
    private SildeViewPager naviPager;
    private NetTask taskRunner;
    private RelativeLayout baiduAdLayout;
    /**
     * True while the cached picture is on screen instead of the fresh one; onClick then uses
     * cachedAd's link, and task 2 downloads a new picture in the background instead of replacing
     * the visible one.
     */
    private boolean showingCachedAd = false;
    private ImageView inmobiAdImage;
    /**
     * Ad source from the switch response: 0 none, 1 own startup ad, 2 Baidu splash, 3 inmobi, 4
     * promo request; -1 means no answer yet, which the startLoading timer treats like 0.
     */
    private int adSource = -1;
    InmobiModel inmobiModel;
    /**
     * User agent read from a WebView in buildInmobiRequest; reused as header for tracking pings,
     * sent as an empty string while still null.
     */
    String userAgent;
    /**
     * Filled by a background thread started in onCreate; buildInmobiRequest falls back to the
     * stored "ip" preference while it is empty.
     */
    private String clientIp;
    public static int sourceFlag = 0;// 0:online 1:checking

    /**
     * Returns the telephony device id, which needs the phone state permission and can be null on
     * devices without one.
     */
    public static String getDeviceImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(TELEPHONY_SERVICE);

        return telephonyManager.getDeviceId();
    }

    /**
     * Hashes the string's bytes in the platform default charset with SHA-1 and returns the
     * 40-character lowercase hex form; null input returns null.
     */
    public static String sha1Hex(String content) {
        byte[] sha1bytes = null;
        if (content != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                messageDigest.update(content.getBytes());
                sha1bytes = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return bytesToHex(sha1bytes);
        }
        return null;
    }

    /**
     * Emits two lowercase hex characters per byte, so the result is twice the array length.
     * Example: byte -1 masks to 255 and becomes "ff"; byte 10 becomes "a" and is padded to "0a".
     */
    public static String bytesToHex(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps negative bytes to 0..255, so toHexString never yields the
            // sign-extended eight-character form.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex;
        }
        return ret;
    }

    String baiduAdPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
    /**
     * Splash callbacks: dismissal and failure go on at once, and a presented ad gets at most six
     * seconds before finishLoading runs.
     */
    SplashAdListener splashAdListener = new SplashAdListener() {
        @Override
        public void onAdClick() {
            LogUtil.debug("LoadingActivity", "baidu_onAdClick");
        }

        @Override
        public void onAdDismissed() {
            LogUtil.debug("LoadingActivity", "baidu_onAdDismissed");
            finishLoading();
        }

        @Override
        public void onAdFailed(String arg0) {
            LogUtil.debug("LoadingActivity", "baidu_onAdFailed");
            finishLoading();
        }

        @Override
        public void onAdPresent() {
            LogUtil.debug("LoadingActivity", "baidu_onAdPresent");
            // If the user or another callback already moved on, the finished flag turns this late
            // call into a no-op.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoading();
                }
            }, 6000);
        }
    };

    /**
     * Starts true, becomes false in onResume and true again only in onDestroy; the Glide loads
     * below run only while it is false.
     */
    private boolean paused = true;

    /**
     * Called from startLoading after onCreate set the content view; also stores application, which
     * saveAdToPrefs needs before it writes anything.
     */
    protected void initViews() {
        application = getApplication();
        adImageView = (ImageView) findViewById(R.id.loading_iv_ad);
        inmobiAdImage = (ImageView) findViewById(R.id.inmobi_ad_layout);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        adImageView.setOnClickListener(this);
        baiduAdLayout = (RelativeLayout) findViewById(R.id.baidu_ad_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            // Navigation happens first because adClosed is still false here; setting adClosed
            // afterwards stops the still-running display wait from navigating a second time.
            waitAndProceed(0);
            adClosed = true;
        } else if (id == R.id.loading_iv_ad) {
            AdvertisementModel ad = startupAd;
            if (showingCachedAd) {
                ad = cachedAd;
            }
            if (ad != null) {
                String clickUrl = ad.getLinkUrl();
                // Only non-blank links starting with "http" are followed; any other link makes the
                // click do nothing and the ad keeps its timer.
                if (clickUrl != null && clickUrl.trim().length() >= 1 &&
                        clickUrl.startsWith("http")) {
                    ShareAdHelper.handleAdClickWithTrack(this, ad, LoadingActivity.class
                            .getSimpleName(), "ad_cpc_statistics");
                    // Records a cost-per-click hit with the ad id and code, in addition to the
                    // tracked click handling above.
                    AdcpcRequester.requestAd(this, ad.getAdId(), ad.getAdCode(),
                            "ad_cpc_statistics");
                    // Finishing here opens no home screen; adClosed keeps the pending wait from
                    // opening it afterwards.
                    finish();
                    adClosed = true;
                }
            }
        } else if (id == R.id.inmobi_ad_layout) {
            // Acts only when the current source is inmobi and a model has arrived; the promo path
            // reuses inmobiAdImage but sets its own click listener.
            if (adSource == 3 && inmobiModel != null) {
                AdvertisementModel ad = new AdvertisementModel();
                ad.setTitle(inmobiModel.getTitle());
                ad.setLinkUrl(inmobiModel.getLandingPage());
                ad.setClickType(0);
                ShareAdHelper.handleAdClickWithTrack(this, ad, LoadingActivity.class
                        .getSimpleName(), null);
                List<InmobiModel.EventTracking> eventTracking = inmobiModel.getEventTrackingList();
                for (InmobiModel.EventTracking et : eventTracking) {
                    // Tracker groups tagged "8" are pinged on click; each of their URLs is
                    // reported on its own thread.
                    if (et.mt.equals("8")) {
                        List<String> urls = et.urls;
                        for (int i = 0; i < urls.size(); i++) {
                            reportUrl(urls.get(i));
                        }
                    }
                }
                finish();
                adClosed = true;
            }
        }
    }

    /**
     * Sleeps on the calling thread; every caller passes zero or runs on a worker thread. Navigates
     * only if the user has not closed or clicked the ad.
     */
    private void waitAndProceed(long time) {
        if (time > 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!adClosed) {
            goToNextPage();
        }
    }

    /**
     * Converts seconds text into milliseconds: "2.5" gives 2500, "3" gives 3000, and null, empty
     * or unparsable text gives 0.
     */
    private long parseDisplayTime(String displayTime) {
        long result = 0;
        if (!TextUtils.isEmpty(displayTime)) {
            if (displayTime.indexOf(".") > -1) {
                try {
                    result = (long) (Float.valueOf(displayTime) * 1000);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result = Integer.valueOf(displayTime) * 1000;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Task 35's answer sets sourceFlag, which the task 1 handler reads to force the inmobi source.
     */
    private void requestConfig() {
        // 获取渠道|其他配置信息等
        IosCheckStateRequest iosCheckStateRequest = new IosCheckStateRequest();
        NetTask checkStateTask = new NetTask(this, iosCheckStateRequest,
                35);
        checkStateTask.setCallback(this);
        new Thread(checkStateTask).start();
    }

    /**
     * Loads into adImageView with a transparent placeholder; AdImageLoadingListener records
     * progress in adState and caches the picture when done.
     */
    private void loadAdImage(String url) {
        DisplayImageOptions displayOptions = ImageOptionsFactory.getInstance()
                .createDisplayOptions(R.drawable.transparent);
        ImageLoader.getInstance().displayImage(url, adImageView, displayOptions,
                new AdImageLoadingListener());
    }

    /**
     * Runs once thanks to started. Order: cached ad, then views, then the switch request unless
     * this is a new version (adSource then stays -1), then directories and the hourly service
     * event.
     */
    private void startLoading() {
        if (!started) {
            started = true;
            cachedAd = loadCachedAd();
            initViews();
            if (adSource == -1 && !isNewVersion()) {
                requestLaunchSwitch();
            }
            ensureCacheDirs();
            CheyoohService.scheduleHourlyEvent(this, 0L);
            // After 1.5 s this thread decides: guide pages for a new version, otherwise go on now
            // for source -1 or 0, or show the own startup ad for source 1; sources 2, 3 and 4 are
            // left to their own callbacks.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (isNewVersion()) {
                        showGuidePages();
                    } else {
                        if (adSource == -1 || adSource == 0) {
                            // Posted to the UI thread; the finished flag keeps it from navigating
                            // twice if an ad callback also calls finishLoading.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishLoading();
                                }
                            });
                        }
                        if (adSource == 1) {
                            // Runs on this worker thread, so its waits block only this thread.
                            showStartupAd();
                        }
                    }
                }
            }.start();
            MobclickAgent.onEvent(this, "LoadingPageOpen");
        }
    }

    /**
     * Task id 1; its result sets adSource in onTaskRunSuccessful. Kept in taskRunner so onDestroy
     * can cancel it.
     */
    private void requestLaunchSwitch() {
        KeywordUrl launchSwitchUrl = new KeywordUrl("ad_launch_switch",
                "fmt=json");
        taskRunner = new NetTask(this, launchSwitchUrl,
                1);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();
    }

    private void showBaiduAd() {
        baiduAdLayout.setVisibility(View.VISIBLE);
        // Builds whose package name ends with ".vb" use a separate ad place id.
        if (getPackageName().endsWith(".vb")) {
            baiduAdPlaceId = "YOUR_BAIDU_AD_PLACE_ID_VB";
        }
        // The SplashAd fills baiduAdLayout and reports back through splashAdListener.
        new SplashAd(this, baiduAdLayout, splashAdListener, baiduAdPlaceId, true);
    }

    /**
     * Task id 3; success shows the ad, while an error or cancel goes on via finishLoading.
     */
    private void requestInmobiAd() {
        AdInmobiRequest inmobiRequest = new AdInmobiRequest(
                buildInmobiRequest());
        NetTask runner = new NetTask(this, inmobiRequest,
                3);
        runner.setCallback(this);
        new Thread(runner).start();
    }

    /**
     * Shows the inmobi picture with a close button appearing after 0.5 s, pings the "18" trackers
     * once shown, and moves on after 4.5 s unless the user closed or clicked it; with no model it
     * goes on at once.
     */
    private void showInmobiAd() {
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, 500);
        if (inmobiModel != null) {
            inmobiAdImage.setVisibility(View.VISIBLE);
            inmobiAdImage.setOnClickListener(this);
            // When the activity has not been resumed or this is not the main thread, the picture
            // is skipped, but the view, trackers and timer still run.
            if (!paused && Util.isOnMainThread()) {
                Glide.with(this)
                        .load(inmobiModel.getImgUrl())
                        .into(inmobiAdImage);
            }
            List<InmobiModel.EventTracking> eventTracking = inmobiModel.getEventTrackingList();
            for (InmobiModel.EventTracking et : eventTracking) {
                if (et.mt.equals("18")) {
                    List<String> urls = et.urls;
                    for (int i = 0; i < urls.size(); i++) {
                        reportUrl(urls.get(i));
                    }
                }
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adClosed) {
                        finishLoading();
                    }
                }
            }, 4500);
        } else {
            finishLoading();
        }
    }

    /**
     * Pings a tracking URL on a new thread, at most two tries: it stops at the first 200 response,
     * retries once on any other status, and gives up on any exception.
     */
    private void reportUrl(final String trackUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int count = 2;
                    while (count > 0) {
                        URLEncoder.encode(trackUrl);
                        HttpClient client = new DefaultHttpClient();
                        HttpGet getMethod = new HttpGet(trackUrl);
                        getMethod.addHeader("User-Agent", userAgent == null ? "" : userAgent);
                        HttpResponse response = client.execute(getMethod);
                        int statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode == HttpStatus.SC_OK) {
                            LogUtil.info("report", trackUrl);
                            break;
                        }
                        count--;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Uses only the first ad of the bid response; an empty ad list goes on at once. The click
     * handler and the show ping are attached only once the picture is ready, and the 4.5 s timer
     * moves on either way.
     */
    private void showToutiaoAd(ToutiaoProto.BidResponse bidResponse) {
        if (bidResponse.getAdsList().size() <= 0) {
            finishLoading();
        } else {
            closeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 500);
            inmobiAdImage.setVisibility(View.VISIBLE);
            final ToutiaoProto.BidResponse.Ad.MaterialMeta material = bidResponse.getAds(0).getCreative();
            if (!paused && Util.isOnMainThread()) {
                Glide.with(this)
                        .load(bidResponse.getAds(0).getCreative().getImage().getUrl())
                        .crossFade()
                        .into(new GlideDrawableImageViewTarget(inmobiAdImage) {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                                super.onResourceReady(drawable, anim);
                                // 在这里添加一些图片加载完成的操作
                                inmobiAdImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reports the first click URL before opening the ad's
                                        // target page.
                                        BuildRequestUtil.requestToutiaoStatistics(
                                                material.getClickUrl(0), LoadingActivity.this);
                                        AdvertisementModel ad = new AdvertisementModel();
                                        ad.setTitle(material.getTitle());
                                        ad.setLinkUrl(material.getTargetUrl());
                                        ad.setClickType(0);
                                        ShareAdHelper.handleAdClickWithTrack(LoadingActivity.this, ad, LoadingActivity.class
                                                .getSimpleName(), null);
                                        finish();
                                        adClosed = true;
                                    }
                                });
                                BuildRequestUtil.requestToutiaoStatistics(
                                        material.getShowUrl(0), LoadingActivity.this);
                            }
                        });
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adClosed) {
                        finishLoading();
                    }
                }
            }, 4500);
        }
    }

    /**
     * Saves the picture on a background thread so it is ready for a later launch; a null ad is
     * ignored.
     */
    private void downloadAdImage(AdvertisementModel ad) {
        if (ad != null) {
            Thread saveImageThread = new Thread(new DownloadAdImageTask(ad));
            saveImageThread.start();
        }
    }

    /**
     * Builds the JSON body for the inmobi request: app block, one native impression asking for 3
     * ads, device block with ids, user agent, IP and optional location, and gender when logged in.
     * Returns an empty string if JSON building fails.
     */
    private String buildInmobiRequest() {
        String inmobi_request = "";
        try {
            JSONObject inmobiObject = new JSONObject();

            JSONObject appObjects = new JSONObject();
            appObjects.put("id", "YOUR_INMOBI_APP_ID");
            appObjects.put("bundle", "com.android.cheyooh");
            inmobiObject.put("app", appObjects);

            JSONObject impObject = new JSONObject();
            JSONObject nature = new JSONObject();
            nature.put("layout", "0");
            impObject.put("native", nature);
            impObject.put("trackertype", "url_ping");
            JSONObject nObject = new JSONObject();
            nObject.put("ads", 3);
            impObject.put("ext", nObject);
            inmobiObject.put("imp", impObject);

            JSONObject deviceObject = new JSONObject();
            String devID = getDeviceImei(this);
            deviceObject.put("iem", devID);
            // The same device id is sent three ways: raw, as SHA-1 hex and signed by SignUtil.
            deviceObject.put("o1", sha1Hex(devID));
            deviceObject.put("um5", SignUtil.sign(devID));
            // A throwaway WebView supplies the browser user agent; it is also kept in userAgent
            // for reportUrl.
            WebView webView = new WebView(this);
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            deviceObject.put("ua", userAgent);
            SharedPreferences sharedPreferences = getSharedPreferences("home_setting",
                    MODE_PRIVATE);
            deviceObject.put("ip", TextUtils.isEmpty(clientIp) ?
                    sharedPreferences.getString("ip", "") : clientIp);
            String latitude = sharedPreferences.getString("latitude", "0");
            String longitude = sharedPreferences.getString("longitude", "0");
            // Location is sent only when both stored values differ from the "0" default; e.g.
            // latitude "31.2" with longitude "0" sends no geo block.
            if (!latitude.equals("0") && !longitude.equals("0")) {
                JSONObject geoObject = new JSONObject();
                geoObject.put("lat", Double.valueOf(latitude));
                geoObject.put("lon", Double.valueOf(longitude));
                geoObject.put("accu", 0);
                deviceObject.put("geo", geoObject);
            }
            deviceObject.put("carrier", "ChinaUnicom");
            deviceObject.put("connectiontype", 2);
            JSONObject devObject = new JSONObject();
            devObject.put("orientation", 1);
            deviceObject.put("ext", devObject);
            inmobiObject.put("device", deviceObject);
            if (UserInfo.isLogin(this)) {
                UserInfo userInfo = UserInfo.getUserInfo(this);
                JSONObject userObject = new JSONObject();
                // Any gender other than GENDER_FEMALE is sent as "m".
                userObject.put("gender", userInfo.getGender() == UserInfo.GENDER_FEMALE ? "f" : "m");
                inmobiObject.put("user", userObject);
            }
            JSONObject extObject = new JSONObject();
            extObject.put("responseformat", "json");
            inmobiObject.put("ext", extObject);
            LogUtil.info("InmobiRequest", inmobiObject.toString());
            inmobi_request = inmobiObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inmobi_request;
    }

    /**
     * Synchronized so concurrent callers from timers, worker threads and task callbacks see a
     * single flip of finished; only the first call reaches goToNextPage.
     */
    private synchronized void finishLoading() {
        if (finished) {
            goToNextPage();
            finished = false;
        }
    }

    /**
     * Compares the installed version name with "last_start_version"; a missing stored value counts
     * as new, and each new result also sets IS_FIRST to true. The stored value changes only in
     * saveLastVersion, so this stays true on every launch until that runs.
     */
    private boolean isNewVersion() {
        boolean isNewVersion = false;
        String currentVersion = NetworkUtils.getVersionName(this);
        SharedPreferences settingPreference = getSharedPreferences(
                "home_setting", MODE_PRIVATE);
        String lastVersion = settingPreference.getString(
                "last_start_version", null);
        if (!currentVersion.equals(lastVersion)) {
            isNewVersion = true;
        }
        if (isNewVersion) {
            settingPreference.edit().putBoolean("IS_FIRST", true).commit();
        }
        return isNewVersion;
    }

    /**
     * Called when the user leaves the last guide page, so the guide is not shown again for this
     * version.
     */
    private void saveLastVersion() {
        String currentVersion = NetworkUtils.getVersionName(this);
        SharedPreferences settingPreference = getSharedPreferences(
                "home_setting", MODE_PRIVATE);
        settingPreference.edit().putString("last_start_version", currentVersion).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                clientIp = NetworkUtils.getIpAddress(LoadingActivity.this);
            }
        }).start();
        setContentView(R.layout.activity_loading);
        UserInfo.getOldVersionInfo(this);
        RemindPreferences.saveEnterTime(this);
        LocationService.start(this);
        application = getApplication();
        Intent intent = getIntent();
        // Deep link: an ACTION_VIEW intent whose jump_mode is cyb_jump_h5 opens ActivitiesActivity
        // with its url parameter and finishes here without running startLoading.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String jumpHtmlMode = uri.getQueryParameter("jump_mode");
                if ("cyb_jump_h5".equals(jumpHtmlMode)) {
                    String targetUrl = uri.getQueryParameter("url");
                    Intent jumpToHtml = new Intent();
                    jumpToHtml.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    jumpToHtml.setClass(this, ActivitiesActivity.class);
                    jumpToHtml.putExtra("url",
                            targetUrl);
                    startActivity(jumpToHtml);
                    finish();
                    return;
                }
            }

        }
        startLoading();
    }

    @Override
    protected void onDestroy() {
        paused = true;
        // Only the task held in taskRunner is cancelled; its callback is cleared first so a late
        // result does not reach this destroyed activity. NetTasks kept in local variables keep
        // running.
        if (taskRunner != null && taskRunner.isRunning()) {
            taskRunner.setCallback(null);
            taskRunner.cancel();
        }
        super.onDestroy();
    }

    /**
     * Creates the data, image and temp directories as needed, stopping at the first that cannot be
     * created and returning false.
     */
    private boolean ensureCacheDirs() {
        boolean success = true;
        String dirPaths[] = {StoragePaths.DATA_DIR,
                StoragePaths.imagesDir, StoragePaths.TEMP_DIR};
        for (int i = 0; i < dirPaths.length; i++) {
            File dir = new File(dirPaths[i]);
            if (!dir.exists()) {
                success = dir.mkdirs();
                if (!success) {
                    LogUtil.info("LoadingActivity", "create dir:" + dir.getName());
                    break;
                }
            }
        }
        return success;
    }

    /**
     * Reuses taskRunner with id 1 but no callback, so its result is never routed to
     * onTaskRunSuccessful.
     */
    private void requestCity() {
        ChannelStatsNetEngine csNetEngine = new ChannelStatsNetEngine(this);
        taskRunner = new NetTask(this, csNetEngine, 1);
        taskRunner.setCallback(null);
        new Thread(taskRunner).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        paused = false;
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Only promo (32) and inmobi (3) go on here. A failed switch leaves adSource at -1, so the
     * startLoading timer goes on; a failed startup ad request leaves adState unset, so
     * showStartupAd uses the cached ad.
     */
    @Override
    public void onTaskRunCanceled(int taskId) {
        if (taskId == 32 || taskId == 3) {
            finishLoading();
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        // Same task ids and reasoning as onTaskRunCanceled.
        if (taskId == 32 || taskId == 3) {
            finishLoading();
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        if (taskId == 2) {
            adResponse = (AdPopupResultData) engine.getResultData();
            /*
             * 更新缓存图片
			 */
            startupAd = adResponse.getAd(0);
            if (startupAd != null) {
                String imageUrl = startupAd.getPicUrl();
                LogUtil.info("LoadingActivity", "onTaskRunSuccessful => imageUrl" + imageUrl);
                if (TextUtils.isEmpty(imageUrl)) {
                    adState = 3;
                } else {
                    startupAd.setDisplayTime(parseDisplayTime(adResponse
                            .getDisplayTime()));
                    saveAdToPrefs(startupAd);
                    // loadCachedAd always returns an object, so cachedAd is set here; an equal URL
                    // means the cache file already holds this picture and nothing is loaded.
                    boolean different = imageUrl.equals(cachedAd.getPicUrl()) ? false
                            : true;
                    // A new picture is loaded into the view if the cached one is not on screen,
                    // else it is fetched silently for a later launch.
                    if (different) {
                        if (!showingCachedAd) {
                            loadAdImage(imageUrl);
                        } else {// 没有机会显示的广告获取广告数据后直接下载
                            downloadAdImage(startupAd);
                        }
                    }
                }
            } else {
                // No ad: the cache file is removed and the stored fields blanked, so on a later
                // launch showStartupAd finds an empty picture URL and just waits.
                adState = 4;
                if (cachedAd != null) {
                    Thread clearCurrentAdThread = new Thread(
                            new ClearAdCacheTask());
                    clearCurrentAdThread.start();
                    // Putting a null string into SharedPreferences removes the key, so
                    // loadCachedAd later reads its null default.
                    cachedAd.setClickType(-1);
                    cachedAd.setPicUrl(null);
                    cachedAd.setLinkUrl(null);
                    cachedAd.setDisplayTime(0);
                    saveAdToPrefs(cachedAd);
                } else {
                    AdvertisementModel emptyAdModel = new AdvertisementModel(
                            null, -1, null, null);
                    saveAdToPrefs(emptyAdModel);
                }
            }
        } else if (taskId == 1) {
            AdSwitchResult launchSwitchResult = (AdSwitchResult) engine.getResultData();
            // A non-zero error code leaves adSource at -1 and the startLoading timer goes on.
            if (launchSwitchResult.getErrorCode() == 0) {
                // When the config check reported checking state, inmobi is used whatever ad type
                // the server sent.
                if (sourceFlag == 1) {
                    adSource = 3;
                } else {
                    adSource = launchSwitchResult.getAdType();
                }
                final int newsType = launchSwitchResult.getNewsType();
                // Stored under INFO_FRAGMENT_TYPE in the default preferences before the ad branch
                // runs.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("INFO_FRAGMENT_TYPE", newsType).commit();
                switch (adSource) {
                    case 0:
                        finishLoading();
                        break;
                    case 1:
                        requestStartupAd();
                        break;
                    case 2:
                        showBaiduAd();
                        break;
                    case 3:
                        // The inmobi request starts one second after the switch answer.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestInmobiAd();
                            }
                        }, 1000);
                        break;
                    case 4:
                        requestPromo();
                        break;
                    default:
                        finishLoading();
                        break;
                }
            }
        } else if (taskId == 3) {
            InmobiResult inmobiResult = (InmobiResult) engine.getResultData();
            inmobiModel = inmobiResult.getInmobiModel();
            showInmobiAd();
        } else if (taskId == 32) {
            // The promo result carries a protobuf bid response that showToutiaoAd reads.
            ToutiaoProtoResultData inmobiResult = (ToutiaoProtoResultData) engine.getResultData();
            showToutiaoAd(inmobiResult.getBidResponse());
        } else if (taskId == 35) {
            AppCheckStateResultData checkStateResultData  = (AppCheckStateResultData) engine.getResultData();
            // Any other checking value, a null result or a non-zero error code leaves sourceFlag
            // as it was.
            if (checkStateResultData != null && checkStateResultData.getErrorCode() == 0) {
                String checkingState = checkStateResultData.getCheckingState();
                if ("1".equals(checkingState)) {
                    sourceFlag = 1;
                } else if ("0".equals(checkingState)) {
                    sourceFlag = 0;
                }
            }
        }
    }

    /**
     * Smooth-scrolls the guide pager one page ahead on the UI thread.
     */
    private void slideToNextGuide() {
        if (naviPager != null) {
            final int nextIndex = naviPager.getCurrentItem() + 1;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    naviPager.setCurrentItem(nextIndex, true);
                }
            });
        }
    }

    /**
     * With no stored city name or code, city stats are requested and the city picker opens with
     * the home page as its next target; otherwise the home page opens directly. This activity
     * finishes either way.
     */
    public void goHome() {
        SharedPreferences spf = getSharedPreferences(
                "home_setting", MODE_PRIVATE);
        String currentCity = spf.getString("currentCity", "");
        String currentCityCode = spf.getString(
                "currentCityCode", "");
        if (TextUtils.isEmpty(currentCity)
                || TextUtils.isEmpty(currentCityCode)) {
            requestCity();
            CityActivity.startWithTarget(
                    LoadingActivity.this, "", 0,
                    HomePageActivity.class);
        } else {
            Intent intent = new Intent(LoadingActivity.this,
                    HomePageActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Hops to the UI thread, so worker threads can call it; a signature check result of 0 goes
     * home, any other result shows the dialog instead.
     */
    private void goToNextPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int flag = SecurityConfig.checkSignature(NetworkUtils.getSignature(LoadingActivity.this));
                if (flag == 0) {
                    goHome();
                } else {
                    showUrgentDialog();
                }
            }
        });
    }

    /**
     * Task id 2, kept in taskRunner so onDestroy can cancel it.
     */
    private void requestStartupAd() {
        AdTimestampRequest adTimestampRequest = new AdTimestampRequest(
                "ad_app_startup");
        taskRunner = new NetTask(this, adTimestampRequest,
                2);
        taskRunner.setCallback(this);
        new Thread(taskRunner).start();
    }

    /**
     * Called on the startLoading worker thread. State 2 shows the fresh picture for its display
     * time (1500 ms when startupAd is null); 4 waits one second; any other state shows the cached
     * picture, or waits one second when no picture URL is cached.
     */
    private void showStartupAd() {
        if (adState == 2) {
            long displayTime = 1500;
            if (startupAd != null) {
                displayTime = startupAd.getDisplayTime();
            }
            showAdViews();
            waitAndProceed(displayTime);
        } else if (adState == 4) {
            waitAndProceed(1000);
        } else {
            showingCachedAd = true;
            if (TextUtils.isEmpty(cachedAd.getPicUrl())) {
                waitAndProceed(1000);
            } else {
                new Thread(new ShowAdRunnable(cachedAd)).start();
            }
        }
    }

    private void requestPromo() {
        OnlineAdRequest promoAdRequest = new OnlineAdRequest();
        // Task id 32; its result goes to showToutiaoAd, while an error or cancel goes on via
        // finishLoading.
        NetTask runner = new NetTask(this, promoAdRequest, 32);
        runner.setCallback(this);
        new Thread(runner).start();
    }

    /**
     * Posted to the UI thread because showStartupAd calls it from a worker thread.
     */
    private void showAdViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adImageView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the fields written by saveAdToPrefs, with 1500 ms display time and click type -1 as
     * defaults; it returns an object even when nothing was stored.
     */
    private AdvertisementModel loadCachedAd() {
        AdvertisementModel ad = new AdvertisementModel();
        SharedPreferences sp = getSharedPreferences("home_setting",
                MODE_PRIVATE);
        ad.setPicUrl(sp.getString("ad_app_startup_image_url", null));
        ad.setLinkUrl(sp.getString("ad_app_startup_image_click_url", null));
        ad.setDisplayTime(sp.getLong("ad_app_startup_image_display_time",
                1500));
        ad.setAdId(sp.getString("ad_app_startup_adid", null));
        ad.setAdCode(sp.getString("ad_app_startup_adcode", null));
        ad.setClickType(sp.getInt("ad_app_startup_image_click_type", -1));
        return ad;
    }

    /**
     * Runs on the startLoading worker thread. Clicking the last page or sliding past it saves the
     * version and goes on; clicking any other page moves one page ahead. With no guide drawables
     * it waits a second here and calls goHome directly.
     */
    private void showGuidePages() {
        final List<Integer> guideImages = loadGuideImageIds();
        if (guideImages != null && guideImages.size() != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.guide_view)
                            .setVisibility(View.VISIBLE);
                    naviPager = (SildeViewPager) findViewById(R.id.loading_navi_viewPager);
                    GuidePagerAdapter adapter = new GuidePagerAdapter(
                            LoadingActivity.this, guideImages);
                    adapter.setOnPageClickListener(new GuidePagerAdapter.OnPageClickListener() {
                        @Override
                        public void onPageClick(boolean isLastPage) {
                            if (!isLastPage) {
                                slideToNextGuide();
                                return;
                            } else {
                                saveLastVersion();
                                MobclickAgent.onEvent(LoadingActivity.this,
                                        "z0_1",
                                        "\u70b9\u51fb\u8fdb\u5165");
                                goToNextPage();
                            }
                        }
                    });
                    naviPager.setAdapter(adapter);
                    naviPager
                            .setSildeLastPageListener(new SildeViewPager.SildeLastPageListener() {
                                @Override
                                public void sildeLsatPage() {
                                    saveLastVersion();
                                    MobclickAgent.onEvent(LoadingActivity.this,
                                            "z0_1",
                                            "\u5411\u5de6\u6ed1\u52a8\u8fdb\u5165");
                                    goToNextPage();
                                }
                            });
                }
            });
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            goHome();
        }
    }

    /**
     * Collects drawable ids app_guide_1, app_guide_2 and so on until the first missing name; e.g.
     * with 1 to 3 present and 4 missing it returns three ids. Returns null, not an empty list,
     * when app_guide_1 is missing.
     */
    private List<Integer> loadGuideImageIds() {
        List<Integer> guideImages = null;
        int i = 1;
        while (true) {
            int imgId = getResources().getIdentifier(
                    String.format("app_guide_%s", i), "drawable",
                    getPackageName());
            if (imgId != 0) {
                if (guideImages == null) {
                    guideImages = new ArrayList<Integer>();
                }
                guideImages.add(imgId);
                i++;
            } else {
                break;
            }
        }
        return guideImages;
    }

    /**
     * The only button dismisses the dialog and finishes, so nothing goes further from this screen.
     */
    private void showUrgentDialog() {
        final TextDialog tipsDialog = new TextDialog(this);
        tipsDialog.showTitle(R.string.urgent_hint);
        tipsDialog.setLayoutPadding(15, 15, 15, 15);
        tipsDialog.setContentGravity(Gravity.LEFT);
        tipsDialog.setContent(R.string.urgent_hint_content);
        tipsDialog.showButton1(getString(R.string.to_uninstall), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                LoadingActivity.this.finish();
            }
        });
        tipsDialog.show();
    }

    /**
     * Shows the cached ad picture from disk on its own thread, then waits its display time before
     * going on.
     */
    class ShowAdRunnable implements Runnable {
        AdvertisementModel ad;

        public ShowAdRunnable(AdvertisementModel ad) {
            this.ad = ad;
        }

        /** The cached picture is missing or unreadable: fetch it again for next time and go on. */
        private void downloadAgainAndProceed() {
            adState = 3;
            if (startupAd != null) {
                downloadAdImage(startupAd);
            } else {
                downloadAdImage(ad);
            }
            waitAndProceed(1500);
        }

        public void run() {
            // isFinishing is checked before each slow step so a closing activity is not touched.
            if (isFinishing()) {
                return;
            }
            // Fixed cache name shared with AdImageLoadingListener, DownloadAdImageTask and
            // ClearAdCacheTask.
            String adFilePath = StoragePaths.imagesDir + "/screen_ad_cache.png";
            File imgFile = new File(adFilePath);
            if (!imgFile.exists()) {
                downloadAgainAndProceed();
            } else {
                if (isFinishing()) {
                    return;
                }
                final Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeFile(adFilePath);
                    // decodeFile returns null for a corrupt or partial file; that case is handled
                    // like a missing file.
                    if (bitmap == null) {
                        downloadAgainAndProceed();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadAgainAndProceed();
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        adImageView.setImageBitmap(bitmap);
                        adImageView.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                });
                // A stored display time of 0 would skip the ad at once, so it is raised to 1500
                // ms.
                if (ad.getDisplayTime() == 0) {
                    ad.setDisplayTime(1500);
                }
                waitAndProceed(ad.getDisplayTime());
            }
        }
    }

    /**
     * Tracks the fresh startup picture in adState: started 1, done 2, failed or cancelled 3. On
     * success it also writes the picture to the cache file and the ad's fields to preferences.
     */
    class AdImageLoadingListener implements ImageLoadingListener {
        @Override
        public void onLoadingCancelled(String paramString, View paramView) {
            adState = 3;
        }

        @Override
        public void onLoadingComplete(String paramString, View paramView,
                                      final Bitmap bitmap) {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adImageView.setImageBitmap(bitmap);
                    }
                });
            }
            // Leading slash needed because SaveBitmapTask appends the path directly to imagesDir.
            SaveBitmapTask saveBitmapThread = new SaveBitmapTask(bitmap,
                    "/screen_ad_cache.png");
            new Thread(saveBitmapThread).start();
            if (startupAd != null) {
                saveAdToPrefs(startupAd);
            }
            // Set last, so showStartupAd sees 2 only after the picture is set and its save has
            // started.
            adState = 2;
        }

        @Override
        public void onLoadingFailed(String paramString, View paramView,
                                    FailReason paramFailReason) {
            adState = 3;
        }

        @Override
        public void onLoadingStarted(String paramString, View paramView) {
            adState = 1;
        }
    }

    /**
     * Writes the six fields read by loadCachedAd and does nothing before application is set;
     * commit writes synchronously on the calling thread.
     */
    private void saveAdToPrefs(AdvertisementModel ad) {
        if (application != null) {
            SharedPreferences sp = application.getSharedPreferences(
                    "home_setting", Context.MODE_PRIVATE);
            sp.edit()
                    .putString("ad_app_startup_image_url",
                            ad.getPicUrl())
                    .putString("ad_app_startup_image_click_url",
                            ad.getLinkUrl())
                    .putString("ad_app_startup_adid", ad.getAdId())
                    .putString("ad_app_startup_adcode", ad.getAdCode())
                    .putLong("ad_app_startup_image_display_time",
                            ad.getDisplayTime())
                    .putInt("ad_app_startup_image_click_type",
                            ad.getClickType()).commit();
        }
    }

    /**
     * Downloads an ad picture and replaces the cache file; the ad's fields are saved only after
     * the file stream opened, and a failed download changes nothing.
     */
    class DownloadAdImageTask implements Runnable {

        AdvertisementModel model;

        public DownloadAdImageTask(AdvertisementModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            LogUtil.info("LoadingActivity", "Jorun_ DownloadNetImageAndSave start !! url = "
                    + model.getPicUrl());
            Bitmap image = BitmapUtil.downloadBitmap(model.getPicUrl());
            if (image != null) {
                File dirPath = new File(StoragePaths.imagesDir);
                if (!dirPath.exists()) {
                    // mkdir creates only the last directory; ensureCacheDirs creates the full path
                    // at startup.
                    dirPath.mkdir();
                }
                File imgFile = new File(StoragePaths.imagesDir
                        + "/screen_ad_cache.png");
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                BufferedOutputStream out = null;
                try {
                    out = new BufferedOutputStream(new FileOutputStream(
                            imgFile));
                    // PNG is lossless, so the quality value 100 does not change the output.
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                    LogUtil.info("LoadingActivity",
                            "Jorun_ DownloadNetImageAndSave save image ok "
                                    + imgFile.getPath());
                    saveAdToPrefs(model);
                } catch (FileNotFoundException e) {
                    LogUtil.info("LoadingActivity",
                            "Jorun_ DownloadNetImageAndSave saveBitmap error !!!");
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the file handle whether or not writing
                    // succeeded.
                    if (null != out) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtil.info("LoadingActivity", "Jorun_ DownloadNetImageAndSave end !!");
            }
        }
    }

    /**
     * Writes an already loaded bitmap to imagesDir plus the given path, replacing any older file.
     */
    class SaveBitmapTask implements Runnable {

        Bitmap bitmap = null;
        String path;

        public SaveBitmapTask(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }

        @Override
        public void run() {
            File file = new File(StoragePaths.imagesDir);
            if (!file.exists()) {
                file.mkdir();
            }
            File imgFile = new File(StoragePaths.imagesDir + path);
            if (imgFile.exists()) {
                imgFile.delete();
            }
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(imgFile));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != out) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes the cached ad picture; the caller blanks the matching preference fields.
     */
    class ClearAdCacheTask implements Runnable {
        @Override
        public void run() {
            String adFilePath = StoragePaths.imagesDir
                    + "/screen_ad_cache.png";
            File imgFile = new File(adFilePath);
            try {
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
