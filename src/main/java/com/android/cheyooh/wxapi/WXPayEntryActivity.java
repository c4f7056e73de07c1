/*
 * Receives WeChat Pay results. onCreate and onNewIntent hand the intent to the WeChat API, which
 * calls back onResp. onResp maps the error code to an internal result and splits extData into
 * source, order id and an optional store score. For mall, oil-card and agency payments it reports
 * the result to the server on a background thread, then opens the matching result screen or
 * finishes. payFrom, orderId and storeScore are fields so the routing after the parse, and
 * openPayOrderResult, can read what the parse set.
 */
package com.android.cheyooh.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.oilcard.OilCardPayResultActivity;
import com.android.cheyooh.activity.pay.PayOrderResultActivity;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.request.pay.PayResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.ActivityStack;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.dialog.TextDialog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String logTag = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI wxApi;      //微信发送数据到第三方的API接口

    // 如果是商城支付，的结果传回到结果页使用
    private String payFrom;
    private String orderId;
    /**
     * Defaults to 0 and keeps any earlier value when extData has no third field.
     */
    int storeScore;

    // payState: 1 成功, 2 失败
    private void handleOilCardResult(int payState) {
        if (payState == 1) {
            startActivity(new Intent(this, OilCardPayResultActivity.class));
            finish();
        } else if (payState == 2) {
            final TextDialog dialog = new TextDialog(this);
            dialog.showTitle(R.string.tip);
            dialog.setContent("支付失败，请稍后再试!");
            dialog.showButton1(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The activity finishes only once the user dismisses the failure dialog.
                    WXPayEntryActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            // Cancelled (-2) or unknown (3) results close without a dialog.
            finish();
        }
    }

    /**
     * The request runs on a new plain thread, and its response is not read here.
     */
    public static void submitPayResult(Context context, String orderId, int payResult) {
        PayResult payResultReq = new PayResult(orderId, payResult);
        NetTask netTask = new NetTask(context, payResultReq, 0);
        new Thread(netTask).start();
    }

    /**
     * Same as submitPayResult, but it also passes resultFrom into PayResult.
     */
    public static void submitPayResultFrom(Context context, String orderId, int payResult, String resultFrom) {
        PayResult payResultReq = new PayResult(resultFrom, orderId, payResult);
        NetTask netTask = new NetTask(context, payResultReq, 0);
        new Thread(netTask).start();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing result screen forward and removes activities
     * above it.
     */
    private void openPayOrderResult(int payResult) {
        Intent intent = new Intent(this, PayOrderResultActivity.class);
        intent.putExtra("pay_store_score", storeScore);
        intent.putExtra("pay_from", payFrom);
        intent.putExtra("pay_order_id", orderId);
        intent.putExtra("pay_store_state", payResult);
        intent.putExtra("pay_type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // Only a success clears ActivityStack, and it does so after the result screen has been
        // started.
        if (payResult == 1) {
            ActivityStack.finishAll();
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	    // Dispatches the WeChat intent to onReq or onResp on this activity.
	    wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Stored so that a later getIntent returns the newest callback when the activity is
	    // reused.
	    setIntent(intent);
	    wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
	    // 5: 微信支付回调
	    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            // 1 成功, 2 失败, -2 取消, 3 未知
            int payResult;
            // errCode 0 becomes 1, -1 becomes 2, -2 stays -2, and any other code becomes 3.
            switch (errCode) {
                case 0:
                    payResult = 1;
                    break;
                case -1:
                    payResult = 2;
                    break;
                case -2:
                    payResult = -2;
                    break;
                default:
                    payResult = 3;
            }
            PayResp payResp = (PayResp) resp;
            try {
                String extData = payResp.extData;
                LogUtil.debug(logTag, "fromAndOrderID = " + extData);
                // For example, "mall_pay,A1,5" gives payFrom "mall_pay", orderId "A1" and
                // storeScore 5. A mall entry without the third field keeps storeScore unchanged
                // and is still reported.
                String s[] = extData.split(",");
                // extData needs at least a source and an order id. Text without a comma is
                // ignored, and payFrom keeps its earlier value, which is null on the first
                // callback, so the activity just finishes.
                if (s != null && s.length > 1) {
                    payFrom = s[0];
                    // 未取消支付时，将结果回调服务器
                    if ("mall_pay".equals(payFrom) && payResult != -2) {
                        orderId = s[1];
                        if (s.length > 2) {
                            // A non-numeric third field throws here. That skips submitPayResult,
                            // but the result screen still opens because payFrom is already set.
                            storeScore = Integer.valueOf(s[2]);
                        }

                        submitPayResult(this, orderId, payResult);
                    } else if ("oilcard_pay".equals(payFrom)) {
                        orderId = s[1];
                        submitPayResultFrom(this, orderId, payResult, "oilcard_pay_result");
                    } else if ("agency".equals(payFrom) && payResult != -2) {
                        orderId = s[1];
                        submitPayResult(this, orderId, payResult);

                        String tips = payResult == 1 ? "支付成功!" : "支付失败!";
                        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(this, AgencyOrderManagerActivity.class);
                        // The order screen gets 1 on success and 0 for any other reported result.
                        int flag = payResult == 1 ? 1 : 0;
                        intent.putExtra(AgencyOrderManagerActivity.EXTRA_ORDER_STATE, flag);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                // Parse errors are only printed; the routing below still runs with whatever
                // payFrom was set before the error.
                e.printStackTrace();
            }
            // Agency payments and cancelled mall payments reach the last branch and only finish.
            if ("mall_pay".equals(payFrom) && payResult != -2) {
                openPayOrderResult(payResult);
            } else if ("oilcard_pay".equals(payFrom)) {
                handleOilCardResult(payResult);
            } else {
                finish();
            }
        }
	}
}
