/*
 * Parses one page of wallet usage records. The info element supplies the status, the page counters
 * and a total amount. Each item element is converted by WalletDetailModel.buildWXOrderFromXmlMap
 * and appended to details. hasMorePages compares the two counters so the caller can decide whether
 * to ask for another page. The action is always user_wallet_useList, and neither constructor
 * argument is used.
 */
package com.android.cheyooh.f.b.user;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.wallet.WalletDetailModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WalletDetailResultData extends BaseResultData {
	private double total = 0.0d;
	private int totalPage;
	private int currentPage;
	private ArrayList<WalletDetailModel> details;

	public WalletDetailResultData(Context content, String requestName) {
		this.action = "user_wallet_useList";
	}

	public double getTotal() {
		return this.total;
	}

	@Override
	public boolean parse(InputStream paramInputStream) {
		if (!super.parse(paramInputStream)) {
			return false;
		}
		try {
			
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(paramInputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (cancelled) {
					return false;
				}
				eventType = parser.next();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if (nodeName.equals("info")) {
						Map<String, String> infomap = parseAttributes(parser);
						if (!parseInfoMap(infomap)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
						this.currentPage = Integer.valueOf(infomap
								.get("currentPage")).intValue();
						this.totalPage = Integer.valueOf(
								infomap.get("totalPage")).intValue();
						this.total = (Double.valueOf(infomap.get("total"))
								.doubleValue());
						// details is created only here, so it stays null when no info element
						// arrives. An item that comes before info throws inside details.add, and
						// parse then returns false.
						this.details = new ArrayList<WalletDetailModel>();
					} else if (nodeName.equals("item")) {
						details.add(WalletDetailModel
								.buildWXOrderFromXmlMap(parseAttributes(parser)));
					}
					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("AskPriceResultData",
					"parseXml error:" + e.toString());
			return false;
		}
	}

	public ArrayList<WalletDetailModel> getDetails() {
		return this.details;
	}

	/**
	 * True only when the current page is positive and below the total. For example, currentPage=2
	 * and totalPage=5 gives true, while 5 of 5 or a page of 0 gives false.
	 */
	public boolean hasMorePages() {
		if ((this.currentPage > 0) && (this.currentPage < this.totalPage)) {
			return true;
		} else {
			return false;
		}
	}
}
