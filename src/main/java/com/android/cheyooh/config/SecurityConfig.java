/*
 * Holds fixed request settings: the request key, server addresses routed through
 * NetworkUtils.toServer, a signature comparison, and a set of browser package names filled once in
 * a static initializer.
 */
package com.android.cheyooh.config;

import com.android.cheyooh.util.NetworkUtils;

import java.nio.charset.Charset;
import java.util.HashSet;

public class SecurityConfig {

	private static String[] browserPackages = {
		"com.UCMobile",
		"com.tencent.mtt",
		"com.oupeng.mini.android",
		"com.qihoo.browser",
		"com.baidu.browser.apps",
		"org.mozilla.firefox",
		"com.dolphin.browser.xf",
		"com.android.chrome",
		"com.android.browser"};
	
	// 通用的网络请求使用Key
	public static String getKey() {
		return "YOUR_API_KEY";
	}
	// API接口地址
	public static String getApiUrl() {
		return NetworkUtils.toServer("http://appInterface.carportal.example/i.ashx");
	}

	public static String getAppUrl() {
		return NetworkUtils.toServer("http://app.carportal.example/i.ashx");
	}
	
	/**
	 * Returns 0 when res, after being re-decoded from default-charset bytes as UTF-8, equals the
	 * constant below with its colons removed; any other string gives -1.
	 */
	public static int checkSignature(String res) {
		String sign = new String(res.getBytes(), Charset.forName("utf-8"));
		String ss = ("7C:CC:9B:79:1E:78:A8:F3:67:45:C7:96:A0:22:50:52");
		ss = ss.replace(":", "");
		return ss.equals(sign) ? 0 : -1;
	}
	
	static HashSet<String> browserPackageSet = new HashSet<String>();
	static{
		for (String pkg : browserPackages) {
			browserPackageSet.add(pkg);
		}
	}
}
