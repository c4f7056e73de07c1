/*
 * Sends an ad request whose body carries a caller-supplied JSON string under the key req_json,
 * using the endpoint name "ad_inmobi". It asks for JSON by adding fmt=json to the URL that the
 * base engine builds.
 */
package com.android.cheyooh.f.a.adinmobi;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.inmobi.InmobiResult;

public class AdInmobiRequest extends BaseNetEngine {
    private String reqJson;

    public AdInmobiRequest(String reqJson) {
        // Mode 1 is set by each request here that supplies a body through buildContent.
        requestMode = 1;
        this.reqJson = reqJson;
        resultData = new InmobiResult(getUrl());
    }

    @Override
    protected String getUrl() {
        return "ad_inmobi";
    }

    @Override
    protected String buildContent(Context context) {
        // The body is a single key with reqJson added as is, so for reqJson "{}" the body is
        // "&req_json={}".
        return "&req_json=" + reqJson;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        return url + "&fmt=json";
    }
}
