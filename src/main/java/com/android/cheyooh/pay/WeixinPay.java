/*
 * Builds a WeChat pay request from a WeiXinOrder and sends it through the WeChat SDK, attaching a
 * caller-supplied tag as extData.
 */
package com.android.cheyooh.pay;

import android.app.Activity;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinPay {
	
	private IWXAPI api;
	private Activity activity;
	private PayReq req;

	public WeixinPay(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		this.activity = activity;
	}

	public void sendOrder(WeiXinOrder order, String payKeyType) {
		// Only warns when WeChat is not installed; the request is still sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, R.string.pay_no_install_weixin, Toast.LENGTH_LONG).show();
		}
		if (order != null) {
			req = new PayReq();
			req.appId = order.getAppId();
			req.partnerId = order.getPartnerId();
			req.prepayId = order.getPrepayId();
			req.packageValue = order.getPackageValue();
			req.nonceStr = order.getNonceStr();
			req.timeStamp = order.getTimeStamp();
			req.sign = order.getSign();
			LogUtil.info("Weixinpay","fromAndOderID = " + payKeyType);
			// The tag is built by OrderPayHandler as "<type>,<orderId>,<index>".
			req.extData = payKeyType;
		}

		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.sendReq(req);
	}
}
