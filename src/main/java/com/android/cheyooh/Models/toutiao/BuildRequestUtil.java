package com.android.cheyooh.Models.toutiao;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.cheyooh.f.a.news.UrlRequest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.NetworkUtils;

/**
 * Builds the promotion-ad bid request for the splash slot, and reports the partner's show and
 * click tracking URLs.
 */
public class BuildRequestUtil {

    public static ToutiaoProto.BidRequest request(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return ToutiaoProto.BidRequest.newBuilder()
                .setApp(ToutiaoProto.BidRequest.App.newBuilder()
                        .setPackageName(context.getPackageName())
                        .setVersion(String.valueOf(NetworkUtils.getVersionName(context))))
                .setDevice(ToutiaoProto.BidRequest.Device.newBuilder()
                        .setOs("android")
                        .setOsVersion(String.valueOf(Build.VERSION.RELEASE))
                        .setModel(String.valueOf(Build.MODEL)))
                .addAdslots(ToutiaoProto.BidRequest.AdSlot.newBuilder()
                        .setId("splash").setWidth(dm.widthPixels).setHeight(dm.heightPixels))
                .build();
    }

    /** Calls the tracking URL once in the background; nothing waits for the answer. */
    public static void requestToutiaoStatistics(String url, Context context) {
        new Thread(new NetTask(context, new UrlRequest(url), 0)).start();
    }
}
