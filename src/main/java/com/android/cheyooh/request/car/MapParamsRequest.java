/*
 * Sends a request to any path with parameters from a map, in the mode the caller picks. buildUrl
 * joins NetworkUtils.getDefaultUrl and the path, ending in '/?', and in mode 0 adds every pair
 * URL-encoded. buildContent encodes the same pairs as a body. The reply goes into a BaseResultData
 * keyed by the path.
 */
package com.android.cheyooh.request.car;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class MapParamsRequest extends BaseNetEngine {

	private String requestPath;
	/**
	 * Both builders iterate this map, so it must not be null. HashMap keeps no order, so the order
	 * of pairs in the URL or body can vary.
	 */
	private HashMap<String, String> params;

	public MapParamsRequest(String requsetPath, int requestMode,
			HashMap<String, String> params) {
		this.requestPath = requsetPath;
		this.requestMode = requestMode;
		this.params = params;

		resultData = new BaseResultData(requestPath);
	}

	@Override
	protected String buildContent(Context context) {
		// The parent's content is dropped, and only the map pairs are sent.
		super.buildContent(context);
		StringBuilder sb = new StringBuilder();
		try {
			Set<String> keys = params.keySet();
			// Every pair, the first included, starts with '&', so {a:1} gives '&a=1'.
			for (String key : keys) {
				sb.append("&");
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected String buildUrl(Context context) {
		String baseUrl = NetworkUtils.getDefaultUrl();
		if(baseUrl == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(baseUrl);
		//加上路径
		if (baseUrl.endsWith("/")) {
			sb.append(requestPath);
			sb.append("/?");
		} else {
			sb.append("/");
			sb.append(requestPath);
			sb.append("/?");
		}
		// get的参数只能放在url中
		if (requestMode == 0) {
			// 得到所有的key值
			Set<String> keys = params.keySet();
			// i records whether a pair has been written. {a:1,b:2} appends 'a=1&b=2' in the map's
			// iteration order.
			int i = 0;
			for (String key : keys) {
				// Only the first pair goes without "&". GET values are encoded, as in the
				// body form.
				if (i == 0) {
					i = 1;
				} else {
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				try {
					sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
