// Stand-in for the WeChat SDK: the stand-in plays WeChat, and its payments answer unpaid. A PayReq is answered
// as WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity with the result, which
// handleIntent hands to the activity as a PayResp carrying the request's extData: errCode -2, the user
// cancelled. Only a test, through setTestPayResult, can make the next payment answer otherwise.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static final String EXTRA_PAY_ERR_CODE = "wxapi_stand_in_pay_err_code";
    private static final String EXTRA_PAY_EXT_DATA = "wxapi_stand_in_pay_ext_data";
    private static final int ERR_USER_CANCEL = -2;

    private static Integer testPayResult;

    private WXAPIFactory() {
    }

    /**
     * For tests only; main code must never call this. The errCode that the next PayReq answers with
     * (0 = paid); after that payment, payments answer "cancelled" again.
     */
    public static void setTestPayResult(int errCode) {
        testPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here, unlike the SDK, which checks whether WeChat is installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only a PayReq is answered; the SDK also sends other requests, such as shares, to
                // WeChat.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                int errCode = testPayResult != null ? testPayResult : ERR_USER_CANCEL;
                testPayResult = null;
                Intent result = new Intent();
                result.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                result.putExtra(EXTRA_PAY_ERR_CODE, errCode);
                result.putExtra(EXTRA_PAY_EXT_DATA, ((PayReq) req).extData);
                if (!(context instanceof Activity)) {
                    result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(result);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_PAY_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_PAY_ERR_CODE, ERR_USER_CANCEL);
                resp.extData = intent.getStringExtra(EXTRA_PAY_EXT_DATA);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
