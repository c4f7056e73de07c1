// Stand-in for the Alipay SDK: payments answer unpaid. pay() returns Alipay's result string with
// resultStatus 6001, the user cancelled; only a test, through setTestResult, can make the next payment answer
// otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static String testResult;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only; main code must never call this. The result string that the next pay() returns, e.g.
     * "resultStatus={9000};memo={};result={...}" for a paid order; after that payment, payments answer
     * "cancelled" again.
     */
    public static synchronized void setTestResult(String result) {
        testResult = result;
    }

    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String result = testResult != null ? testResult : CANCELLED;
            // This returns at once, whereas Alipay's pay() blocks until the user has finished
            // paying.
            testResult = null;
            return result;
        }
    }
}
