/*
 * Reports a click on an advert. requestAd returns silently unless the id, code and source are all
 * non-empty. It then runs an AdClickRequest through a NetTask on a new thread. No callback is set,
 * so the outcome never reaches the caller.
 */
package com.android.cheyooh.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.AdClickRequest;
import com.android.cheyooh.util.LogUtil;

public class AdcpcRequester {

	/**
	 * 发起一次点击广告接口统计.
	 * 
	 * @param context
	 *        	上下文.
	 * @param ad_id
	 *        	广告ID.
	 * @param ad_code
	 *        	广告code.
	 * @param ad_src
	 *        	广告来源.
	 */
	public static void requestAd(Context context, String ad_id, String ad_code,
			String ad_src) {
		LogUtil.verbose("ADCPCNetTask", "Sinco_ requestADCPC ad_id = " + ad_id
				+ ", ad_code = " + ad_code);
		if (TextUtils.isEmpty(ad_id) || TextUtils.isEmpty(ad_code)
				|| TextUtils.isEmpty(ad_src)) {
			return;
		}

		AdClickRequest request = new AdClickRequest(ad_id, ad_code, ad_src);
		// Uses task id 0. NetTask may register the device and refresh the URL config before it
		// sends the click.
		NetTask ntask = new NetTask(context, request, 0);
		new Thread(ntask).start();
	}
}
