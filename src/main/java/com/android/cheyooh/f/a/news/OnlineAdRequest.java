/*
 * Requests ads by sending a binary body: buildBody serializes the message returned by
 * BuildRequestUtil.request(context) with toByteArray. buildUrl returns a fixed endpoint through
 * NetworkUtils.toServer, and a proto result object reads the reply.
 */
package com.android.cheyooh.f.a.news;

import android.content.Context;

import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.toutiao.ToutiaoProtoResultData;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.util.NetworkUtils;

public class OnlineAdRequest extends BaseNetEngine {
    public OnlineAdRequest() {
        this.requestMode = 4;
        this.resultData = new ToutiaoProtoResultData();
    }

    @Override
    protected String buildUrl(Context context) {
        return NetworkUtils.toServer("http://ad.toutiao.com/lb/api/online");
    }

    @Override
    protected byte[] buildBody(Context context) {
        return BuildRequestUtil.request(context).toByteArray();
    }
}
