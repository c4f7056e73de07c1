/*
 * Runs an Alipay payment off the UI thread, then maps the SDK result string to an app pay state on
 * the UI thread. pay stores the order id and listener, and handlePayResult reads them later, so
 * one handler serves one payment at a time. Except when the user cancels, the state is also
 * uploaded to the server in a fire-and-forget request before the listener is notified.
 */
package com.android.cheyooh.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.pay.order.PayResultRequest;
import com.android.cheyooh.util.LogUtil;

/**
 * 支付宝支付操作类
 */
public class AlipayHandler {

	private Activity activity;
	private String orderId;
	private PayResultListener listener;

	public AlipayHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing is shown or reported when no listener was given. The SDK memo is toasted only for
	 * the not-paid state 2.
	 */
	private void notifyListener(int payState, String message) {
		if (listener != null) {
			listener.onPayStateChanged(orderId, payState);
			if (payState == 2 && !TextUtils.isEmpty(message)) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void submitPayState(String orderId, int payState) {
		PayResultRequest request = new PayResultRequest(
				PayResultRequest.PAY_RESULT_TYPE, orderId, payState);
		NetTask task = new NetTask(activity, request, 0);
		new Thread(task).start();
	}

	/**
	 * 结果码 9000 支付成功(1)，8000 处理中(3)，6001 用户取消(4)，其余为未支付(2)
	 * @param result
	 */
	public void handlePayResult(String result) {
		LogUtil.debug("msg", "" + result);
		PayResult payResult = new PayResult(result);
		// For example, resultStatus "8000" gives state 3, while an absent or unknown status keeps
		// the default 2.
		String resultInfo = payResult.resultStatus;
		int payState = 2;
		if (TextUtils.equals(resultInfo, "9000")) {
			payState = 1;
		} else if (TextUtils.equals(resultInfo, "8000")) {
			payState = 3;
		} else if (TextUtils.equals(resultInfo, "6001")) {
			payState = 4;
		}
		// 除用户取消外，都向服务器上传支付状态
		if (payState != 4) {
			// The upload runs on its own thread with no callback, so its outcome is not observed
			// here.
			submitPayState(orderId, payState);
		}

		notifyListener(payState, payResult.memo);
	}

	public void pay(final String paymentInfo, String orderId,
			PayResultListener listener) {
		this.orderId = orderId;
		this.listener = listener;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// PayTask.pay waits for the Alipay flow to end, which is why it runs on payThread.
				// The result is passed back through runOnUiThread because handlePayResult shows
				// toasts.
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(paymentInfo);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handlePayResult(result);
					}
				});
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	static class PayResult {
		String resultStatus;
		String result;
		String memo;

		public PayResult(String rawResult) {
			try {
				// Parses "key={value}" segments split on ";". Any exception leaves the fields null
				// instead of failing the caller.
				String[] resultParams = rawResult.split(";");
				for (String resultParam : resultParams) {
					if (resultParam.startsWith("resultStatus")) {
						resultStatus = extractStr(resultParam, "resultStatus");
					}
					if (resultParam.startsWith("result")) {
						result = extractStr(resultParam, "result");
					}
					if (resultParam.startsWith("memo")) {
						memo = extractStr(resultParam, "memo");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String extractStr(String content, String startStr) {
			// Takes the text between "key={" and the last "}", so "memo={ok}" gives "ok".
			startStr = startStr + "={";
			int start = content.indexOf(startStr);
			int end = content.lastIndexOf("}");
			return content.substring(start + startStr.length(), end);
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo
					+ "};result={" + result + "}";
		}
	}
	
	/**
	 * onPayStateChanged receives the numeric states that handlePayResult assigns.
	 */
	public interface PayResultListener {
		/**
		 * 用户支付完成回调
		 * 
		 * @param payState
		 * @param massage
		 */
		public void onPayFinished(int payState, String massage);

		/**
		 * 用户支付状态改变
		 *
		 * @param payState 新支付状态
		 */
		public void onPayStateChanged(String orderId, int payState);
	}
}
