/*
 * Drives an order payment. requestPay shows a progress dialog and asks the server for payment
 * details on a background NetTask, and the task callbacks then pass the reply to WeChat or Alipay
 * according to its pay type. The other entry points skip the server round-trip and pay directly
 * with data the caller already holds. The payCallback given to setPayCallback is passed on to
 * Alipay and is told when the server reports error 1001, so it should be set before paying.
 */
package com.android.cheyooh.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.pay.order.PayOrderRequest;
import com.android.cheyooh.pay.order.PayOrderResponseParser;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.dialog.CustomProgressDialog;

/**
 * 订单在线支付处理类
 */
public class OrderPayHandler implements NetTask.TaskListener {

	/**
	 * Created on the first showProgress call and reused afterwards.
	 */
	private ProgressDialog progressDialog;
	
	/** 支付操作监听器 */
	private AlipayHandler.PayResultListener payCallback;

	/** 和服务器通信获取的订单信息 */
	private PayOrderResponseParser orderPayInfo;

	/** 上下文对象 */
	private Activity activity;

	public OrderPayHandler(Activity context) {
		this.activity = context;
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void handlePayInfo(PayOrderResponseParser responseData) {
		if (responseData != null) {
			// Payment starts only with error code 0 and non-empty pay info. Pay type 2 sends the
			// WeChat order tagged "agency,<payOrderId>", type 1 starts Alipay, and any other type
			// does nothing.
			if (responseData.getErrorCode() == 0 && !TextUtils.isEmpty(responseData.getPayInfo())) {
				int payType = responseData.getPayType();
				if(2 == payType) {	// 微信 
					WeixinPay pay = new WeixinPay(activity);
					pay.sendOrder(responseData.getWeiXinOrder(), "agency," + responseData.getPayOrderId());
				} else if(payType == 1) {  // 支付宝
					AlipayHandler handler = new AlipayHandler(activity);
					handler.pay(responseData.getPayInfo(), responseData.getPayOrderId(), payCallback);
				}
			} else if (responseData.getErrorCode() == 1001) {
				Toast.makeText(activity, "请稍候, 订单支付确认中…", Toast.LENGTH_SHORT).show();
				payCallback.onPayFinished(responseData.getErrorCode(), responseData.getMessage());
			} else {
				Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgress(CharSequence title, CharSequence message) {
		// A later call re-shows the first dialog, keeping its original title and message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.showProgress(activity, title, message, false, false);
		} else {
			progressDialog.show();
		}
	}

	public void requestPay(int orderType, String orderId, int orderIndex) {
		// 弹出progress
		showProgress(null, "正在请求服务器进行支付");
		PayOrderRequest request = new PayOrderRequest(orderType, orderId, orderIndex);
		// Key 0 is the value onTaskRunSuccessful checks before treating the reply as a
		// PayOrderResponseParser.
		NetTask task = new NetTask(activity, request, 0);
		task.setCallback(this);
		new Thread(task).start();
	}

	public void setPayCallback(AlipayHandler.PayResultListener payCallback) {
		this.payCallback = payCallback;
	}

	public void weixinMallPay(String orderId, WeiXinOrder XWxOrder, int payIndex) {
		WeixinPay pay = new WeixinPay(activity);
		// extData carries the comma-joined tag "mall_pay,<orderId>,<payIndex>".
		pay.sendOrder(XWxOrder, "mall_pay," + orderId + "," + payIndex);
	}
	
	public void weixinPay(String orderId, WeiXinOrder XWxOrder, int payIndex, String payKeyType) {
		WeixinPay pay = new WeixinPay(activity);
		// Uses the same tag layout with the caller's prefix; weixinAgencyPay differs only in
		// taking payIndex as a string.
		pay.sendOrder(XWxOrder, payKeyType + "," + orderId + "," + payIndex);
	}

	public void weixinAgencyPay(String orderId, WeiXinOrder XWxOrder,
			String payKeyType, String payIndex) {
		WeixinPay pay = new WeixinPay(activity);
		pay.sendOrder(XWxOrder, payKeyType + "," + orderId + "," + payIndex);
	}
	
	/**
	 * 支付宝平台支付
	 * @param orderId
	 * @param paymentInfo
	 */
	public void alipayPay(String orderId, String paymentInfo) {
		AlipayHandler alipay = new AlipayHandler(activity);
		alipay.pay(paymentInfo, orderId, payCallback);
	}

	@Override
	public void onTaskRunCanceled(int key) {
		dismissProgress();
	}

	@Override
	public void onTaskRunError(int key) {
		dismissProgress();
		Toast.makeText(activity, "请求服务器失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTaskRunSuccessful(int key, BaseNetEngine engine) {
		if (key == 0) {
			orderPayInfo = (PayOrderResponseParser) engine.getResultData();
			LogUtil.debug("OrderPayHandler", " orderPayInfoRestult = " + orderPayInfo);
			// The dialog is dismissed only after the reply is handled; replies with other keys
			// leave it showing.
			handlePayInfo(orderPayInfo);
			dismissProgress();
		}else if(key == 1) {
			LogUtil.debug("OrderPayHandler", "upload pay state OK ");
		}
	}

}
