/*
 * Builds the device registration URL on the default server, carrying device id, version, channel
 * and a signature, and parses the reply with AutoRegisterResultData.
 */
package com.android.cheyooh.f.task;

import android.content.Context;

import com.android.cheyooh.result.AutoRegisterResultData;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterRequest extends BaseNetEngine {

    public RegisterRequest(Context context) {
        super();
        this.requestMode = 0;
        this.resultData = new AutoRegisterResultData(context);
    }

    @Override
    protected String getUrl() {
        return "register";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = NetworkUtils.getDefaultUrl();
        url += (url.indexOf("?") > 0 ? "&m=" + getUrl() : "?m=" + getUrl());
        String imei = NetworkUtils.getImei(context);
        // Falls back to the device id when no IMEI is returned, so the imei parameter and the
        // signature use the same value.
        if (imei == null) {
            imei = NetworkUtils.getDeviceId(context);
        }
        url += "&imei=" + imei;
        // 拼接ver字段
        String ver = NetworkUtils.getVersionName(context);
        url += "&ver=" + ver;
        // 拼接channel字段
        String channel = NetworkUtils.getChannel(context);
        String encodedChannel;
        try {
            encodedChannel = URLEncoder.encode(channel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw channel is sent instead.
            encodedChannel = channel;
        }
        url += "&channel=" + encodedChannel;

        // The signature covers the unencoded channel, not the encoded one placed in the URL,
        // joined in the order imei, sign key, version, channel.
        String key = SignUtil.sign(imei + NetworkUtils.getSignKey()
                + ver + channel);
        url += "&key=" + key;

        url += "&tagversion=" + "va";
        return url;
    }
}
