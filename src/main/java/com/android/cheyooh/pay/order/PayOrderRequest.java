/*
 * Requests the pay_order_info action for one order. The constructor stores the id, its kind and
 * the pay type, sets requestMode to 1 and attaches a PayOrderResponseParser bound to the same
 * action. buildContent then joins the values into a form body.
 */
package com.android.cheyooh.pay.order;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * 请求支付订单
 *
 */
public class PayOrderRequest extends BaseNetEngine {

    private String idValue;
    private int idType;
    private int payType;

    public PayOrderRequest(int idType, String id, int payType) {
        this.idValue = id;
        requestMode = 1;
        this.idType = idType;
        this.payType = payType;
        resultData = new PayOrderResponseParser(getUrl());
    }

    /**
     * Only kind 1 selects order_id; every other value, including 0 or a negative, falls back to
     * serial_no.
     */
    private String idPrefix(int type) {
        if (type == 1) {
            return "order_id=";
        }
        return "serial_no=";
    }

    @Override
    protected String getUrl() {
        return "pay_order_info";
    }

    @Override
    protected String buildContent(Context context) {
        String idName = idPrefix(this.idType);
        // Example: idType 1, id "A1", payType 2 gives "pay_type=2&order_id=A1".
        return "pay_type=" + payType + "&" + idName + idValue;
    }

}
