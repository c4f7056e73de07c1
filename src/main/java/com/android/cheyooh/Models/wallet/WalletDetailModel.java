package com.android.cheyooh.Models.wallet;

import java.util.Map;

/**
 * One wallet history item: type 1 is money in, any other money out; status indexes
 * R.array.wallet_out_state.
 */
public class WalletDetailModel {
	private int type;
	private int status;
	private String money;
	private String time;

	public static WalletDetailModel buildWXOrderFromXmlMap(Map<String, String> map) {
		WalletDetailModel model = new WalletDetailModel();
		model.type = toInt(map.get("type"));
		model.status = toInt(map.get("status"));
		model.money = map.get("money");
		model.time = map.get("time");
		return model;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// Missing or non-numeric values give -1. A type of -1 counts as money out, and a
			// status of -1 cannot index R.array.wallet_out_state, so check it first.
			return -1;
		}
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}
}
