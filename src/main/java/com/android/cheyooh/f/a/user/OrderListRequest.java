/*
 * Requests one page of the user's mall orders of a given type. buildUrl appends type and pageIndex
 * to the base URL for mall_order_list, and OrderPayResultData parses the reply.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.user.OrderPayResultData;

/**
 * 订单列表请求类
 */
public class OrderListRequest extends BaseNetEngine {

    private int pageIndex;
    private String type;

    public OrderListRequest(String type, int pageIndex) {
        this.resultData = new OrderPayResultData("mall_order_list");
        this.type = type;
        this.pageIndex = pageIndex;
    }

    @Override
    protected String getUrl() {
        return "mall_order_list";
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // Both parameters are joined with '&', so the base URL is expected to already carry a
        // query string.
        url += "&type=" + type;
        url += "&pageIndex=" + pageIndex;
        return url;
    }
}
