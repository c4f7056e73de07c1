package com.android.cheyooh.Models.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * The Toutiao ad exchange's bid request for this device, and its show/click trackers (plain GETs,
 * fired on a background thread, answer ignored).
 */
public class BuildRequestUtil {

    public static ToutiaoProto.BidRequest request(Context context) {
        String deviceId = NetworkUtils.getImei(context);
        // The device id is used only when the IMEI is null or empty.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = NetworkUtils.getDeviceId(context);
        }
        return ToutiaoProto.BidRequest.newBuilder()
                .setRequestId(UUID.randomUUID().toString())
                .setApiVersion("1")
                .setPackageName(context.getPackageName())
                .setAppVersion(String.valueOf(NetworkUtils.getVersionName(context)))
                .setDeviceId(deviceId == null ? "" : deviceId)
                .setIp(String.valueOf(NetworkUtils.getIpAddress(context)))
                .setUserAgent(CheyoohApp.userAgent == null ? "" : CheyoohApp.userAgent)
                .build();
    }

    public static void requestToutiaoStatistics(final String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(NetworkUtils.toServer(url)).openConnection();
                    // Up to 10 s to connect plus 10 s to read, so a stalled tracker can hold this
                    // thread for about 20 s.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode is what sends the GET; without it the tracker is never hit.
                    LogUtil.debug("BuildRequestUtil", url + " => " + connection.getResponseCode());
                } catch (Exception e) {
                    LogUtil.debug("BuildRequestUtil", "statistics error:" + e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
