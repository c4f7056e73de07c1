/*
 * Receives the payment SDK's result callback, uploads the payment result to the server, and sends
 * the user to the screen that matches where the payment started. onCreate and onNewIntent pass the
 * intent to the SDK, which calls onResp. onResp maps the error code to a state and splits extData
 * into the source and order id fields. It then starts the upload and either opens a result screen
 * or finishes.
 */
package com.android.cheyooh.vb.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    
	private static String TAG = "WXPayEntryActivity";
    private IWXAPI wxApi;
    private String payFrom;
    private String orderId;
    /**
     * Third extData field of a mall_pay payment, passed on as pay_store_score; it is left
     * unchanged when that field is absent.
     */
    int storeScore;

	private void handleOilCardPayResult(int state) {
		// State 1 is success and 2 is failure; any other state, including cancel (-2) and the
		// unmapped 3, just closes the activity.
		if (state == 1) {
			// 支付成功
			Intent intent = new Intent(this, OilCardPayResultActivity.class);
			startActivity(intent);
			finish();
		} else if (state == 2) {
			// 支付失败
			final TextDialog dialog = new TextDialog(this);
			dialog.showTitle(R.string.tip);
			dialog.setContent("支付失败，请稍后再试!");
			dialog.showButton1(android.R.string.ok,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							WXPayEntryActivity.this.finish();
						}
					});
			dialog.show();
		} else {
			this.finish();
		}
	}
    private void navigateToPayOrderResult(int state){
		// 商城支付
		Intent intent = new Intent(this, PayOrderResultActivity.class);
		intent.putExtra("pay_store_score", storeScore);
		intent.putExtra("pay_from", payFrom);
		intent.putExtra("pay_order_id", orderId);
		intent.putExtra("pay_store_state", state);
		intent.putExtra("pay_type", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		// Only a successful payment also calls ActivityStack.finishAll() after the result screen
		// has been opened.
		if (state == 1) {
			ActivityStack.finishAll();
		}
    }
    /**
     * 上传支付流水号及支付结果
     */
    public static void startPayResultTask(Context context, String orderId, int result){
	    // No callback is set on the task, so the upload's outcome is not reported back here; the
	    // tagged variant below differs only in passing a tag to PayResult.
	    PayResult engine = new PayResult(orderId, result);
	    NetTask pTask = new NetTask(context, engine, 0);
		new Thread(pTask).start();
    }
    public static void startTaggedPayResultTask(Context context, String orderId, int result,
    		String tag){
    	PayResult engine = new PayResult(tag, orderId, result);
    	NetTask pTask = new NetTask(context, engine, 0);
    	new Thread(pTask).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID"); 
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int paySuccess = 1;
		int payFail = 2;
		int payCancel = -2;
		
    	if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){        	        		        	
    		// Error codes other than 0, -1 and -2 leave state at 3. For example, errCode -3 gives
    		// 3, which counts as not cancelled: the mall and agency branches still upload it, and
    		// the oil card handler just finishes.
    		int state = 3;
        	switch(resp.errCode){
        	case 0: 
        		state = paySuccess;
				break; 
			case -1:
				state = payFail;				
				break; 
			case -2:
				state = payCancel;
				break;
			default:
				break;
        	}
        	PayResp response = (PayResp) resp;
        	try {
        		String fromAndOrderID = response.extData;
            	LogUtil.info(TAG, "fromAndOrderID = " + fromAndOrderID);
        		// extData is split as source,orderId with an optional score, e.g.
        		// "mall_pay,123,50" gives payFrom mall_pay, orderId 123 and storeScore 50. A null
        		// extData throws into the catch and leaves payFrom as it was. A non-numeric score
        		// throws after payFrom and orderId are set, so the upload is skipped but the
        		// navigation below still runs.
        		String[] array = fromAndOrderID.split(",");
        		if(null != array && array.length > 1){
        			payFrom = array[0];
        			if ("mall_pay".equals(payFrom) && state != payCancel){
        				orderId = array[1];
        				// mall_pay may carry a third score field; without it storeScore keeps
        				// its current value and the result task still starts.
        				if (array.length > 2) {
        					storeScore = Integer.valueOf(array[2]);
        				}
        				startPayResultTask(this, orderId, state);
        			} else if ("oilcard_pay".equals(payFrom)) {
        				// Oil card results are uploaded for every state, cancel included, under
        				// the oilcard_pay_result tag.
        				orderId = array[1];
        				startTaggedPayResultTask(this, orderId, state, "oilcard_pay_result");
        			} else if("agency".equals(payFrom) && state != payCancel){
        				orderId = array[1];
        				startPayResultTask(this, orderId, state);
        				Toast.makeText(this, (state==paySuccess ? "支付成功!" : "支付失败!"), Toast.LENGTH_SHORT).show();
        				Intent intent = new Intent(this, AgencyOrderManagerActivity.class);
        				// The order list opens with 1 on success and 0 for failure or an unmapped
        				// state. With payFrom set to agency, the final finish() below is also
        				// reached.
        				intent.putExtra(AgencyOrderManagerActivity.EXTRA_ORDER_STATE, (state != paySuccess) ? 
        						0 : 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        				startActivity(intent);
        				finish();
        			}
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}

    		// Navigation is decided after the try block from payFrom alone, so it runs even when
    		// parsing failed part-way. Cancelled mall payments and other sources just finish.
    		if("mall_pay".equals(payFrom) && state != payCancel){
    			navigateToPayOrderResult(state);
    		} else if ("oilcard_pay".equals(payFrom)){
    			handleOilCardPayResult(state);
    		} else finish();
		}
	}
}
