/*
 * Reads the wallet balance under module "mall_ac_wallet" with requestMode 0 and a BalanceParser;
 * neither buildUrl nor buildContent is overridden, so no parameters are added here.
 */
package com.android.cheyooh.request.pay;

import com.android.cheyooh.parser.pay.BalanceParser;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

/**
 * 返回钱包余额数结构
 */
public class WalletAccount extends BaseNetEngine {

	/**
	 * Wallet balance request, built with a FileCache(false) cache.
	 */
	private String module = "mall_ac_wallet";

	public WalletAccount() {
		requestMode = 0;
		resultData = new BalanceParser(module);
		cache = new FileCache(false);
	}

	@Override
	protected String getUrl() {
		return module;
	}
}
