/*
 * Fetches a URL under "duiba_url", and can optionally pass a redirect target as dbredirect.
 */
package com.android.cheyooh.f.a.integral;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.integral.DuibaUrlResult;

public class DuibaUrlRequest extends BaseNetEngine {

    String redirect;
    public DuibaUrlRequest(){
        // The no-argument form passes null, so no dbredirect is added.
        this(null);
    }
    public DuibaUrlRequest(String redirect) {
        resultData = new DuibaUrlResult(getUrl());
        this.redirect=redirect;
    }

    @Override
    protected String getUrl() {
        return "duiba_url";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null or empty redirect leaves the base URL untouched. Redirect "r" adds
        // "&dbredirect=r" and is not encoded.
        if(!TextUtils.isEmpty(redirect)){
            url+="&dbredirect="+redirect;
        }
        return url;
    }
}
