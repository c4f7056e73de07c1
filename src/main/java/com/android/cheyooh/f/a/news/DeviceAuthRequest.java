/*
 * Requests an access token for this device. The signing values (nonce, timestamp, signature,
 * partner) go into the query string of a fixed endpoint. The device identifiers and OS details are
 * sent separately as a form-encoded body built by buildContent, and a token result object parses
 * the reply.
 */
package com.android.cheyooh.f.a.news;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoTokenResultData;
import com.android.cheyooh.util.NetworkUtils;

public class DeviceAuthRequest extends BaseNetEngine {

    long nonce;
    long timestamp;
    String signature;
    String partner;
    String udid;
    String openudid;
    String os;
    String osVersion;
    String deviceModel;

    public DeviceAuthRequest(long nonce, long timestamp, String signature, String partner, String udid, String openudid, String os, String osVersion, String deviceModel) {
        this.nonce = nonce;
        this.timestamp = timestamp;
        this.signature = signature;
        this.partner = partner;
        this.udid = udid;
        this.openudid = openudid;
        this.os = os;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;

        this.requestMode = 1;
        this.resultData = new ToutiaoTokenResultData();
    }

    @Override
    protected String buildContent(Context context) {
        StringBuilder builder = new StringBuilder();
        // Fields are joined as key=value pairs separated by '&', in the order openudid, udid, os,
        // os_version, device_model, and each value is appended as given.
        builder.append("openudid=").append(openudid);
        builder.append("&udid=").append(udid);
        builder.append("&os=").append(os);
        builder.append("&os_version=").append(osVersion);
        builder.append("&device_model=").append(deviceModel);
        return builder.toString();
    }

    @Override
    protected String buildUrl(Context context) {
        // Only the four signing values appear in the URL, and toServer is applied to the complete
        // string.
        return NetworkUtils.toServer("http://open.snssdk.com/auth/access/device/?nonce=" + nonce +
                "&timestamp=" + timestamp +
                "&signature=" + signature +
                "&partner=" + partner);
    }

}
