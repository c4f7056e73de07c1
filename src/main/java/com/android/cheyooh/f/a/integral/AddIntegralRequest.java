/*
 * Reports a points event under "add_integral". It adds the event name and, when an id is present,
 * that id to the base URL.
 */
package com.android.cheyooh.f.a.integral;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.integral.AddIntegralResult;

public class AddIntegralRequest extends BaseNetEngine {
    String event;
    String id;

    public AddIntegralRequest(String event, String id) {
        this.event = event;
        this.id = id;
        resultData = new AddIntegralResult(getUrl());
    }

    @Override
    protected String getUrl() {
        return "add_integral";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // An empty or null base URL yields null, so no request URL is produced.
        if (TextUtils.isEmpty(url))
            return null;
        // The event is always added, and a null event gives "event=null". For example, event
        // "share" with a null id adds only "&event=share".
        url += "&event=" + event;
        // Only a null id is skipped; an empty id still adds "&id=".
        if (this.id != null) {
            url += "&id=" + id;
        }
        return url;
    }

}
