/*
 * Posts a comment on a mall order. The caller's extraParams is stored in the base-class field, and
 * buildContent sends the comment text as a UTF-8 URL-encoded content field.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.InfoOnlyResultData;

import java.net.URLEncoder;

public class OrderCommentRequest extends BaseNetEngine {

    private String content;

    public OrderCommentRequest(String extraParams, String content) {
        this.requestMode = 1;
        this.extraParams = extraParams;
        this.content = content;
        this.resultData = new InfoOnlyResultData("mall_order_comment");
    }

    @Override
    protected String getUrl() {
        return "mall_order_comment";
    }

    @Override
    protected String buildContent(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("content=");
            buffer.append(URLEncoder.encode(content, "UTF-8"));
        } catch (Exception e) {
            // If encoding throws, for instance on null content, the body is returned as just
            // "content=".
            e.printStackTrace();
        }
        return buffer.toString();
    }

}
