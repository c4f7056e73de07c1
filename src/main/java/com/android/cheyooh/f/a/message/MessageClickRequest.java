/*
 * Reports a click on a pushed message. The constructor stores the click, registration, message and
 * type values. buildUrl appends them as query parameters to the URL the base class builds for the
 * p_msg_click action, and the result object is given the same action name.
 */
package com.android.cheyooh.f.a.message;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.integral.AddIntegralResultData;

public class MessageClickRequest extends BaseNetEngine {

    String click;
    String registId;
    String msgId;
    String type;

    public MessageClickRequest(String click, String registId, String msgId,
                               String type) {
        this.click = click;
        this.registId = registId;
        this.msgId = msgId;
        this.type = type;
        resultData = new AddIntegralResultData(getUrl());
    }

    @Override
    protected String getUrl() {
        return "p_msg_click";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // An empty or null base URL yields null, so the four parameters are never sent on their
        // own.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append("&click=").append(click);
        builder.append("&registId=").append(registId);
        builder.append("&p_msgid=").append(msgId);
        builder.append("&type=").append(type);
        return builder.toString();
    }

}
