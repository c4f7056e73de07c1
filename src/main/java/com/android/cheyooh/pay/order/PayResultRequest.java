/*
 * Asks the server for a payment's outcome. The action name is the resultKey given to the
 * constructor, such as pay_result or ddyc_pay_result. That same name is handed to the
 * PayResultResponseParser, and the body carries the order id and result type.
 */
package com.android.cheyooh.pay.order;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;

public class PayResultRequest extends BaseNetEngine {
    public static String PAY_RESULT_TYPE = "pay_result";
    public static String DDYC_PAY_RESULT_TYPE = "ddyc_pay_result";
    /**
     * This default is always overwritten by the constructor argument, even when that argument is
     * null.
     */
    private String resultKey = PAY_RESULT_TYPE;

    private String payOrderId;
    private int resultType;

    public PayResultRequest(String resultKey, String orderId, int resultType) {
        this.resultKey = resultKey;
        this.payOrderId = orderId;
        requestMode = 1;
        this.resultType = resultType;
        resultData = new PayResultResponseParser(getUrl());
    }

    @Override
    protected String getUrl() {
        return resultKey;
    }

    @Override
    protected String buildContent(Context context) {
        // Example: orderId "X9", resultType 1 gives "payOrderId=X9&resultType=1".
        return "payOrderId=" + payOrderId
                + "&resultType=" + resultType;
    }

}
