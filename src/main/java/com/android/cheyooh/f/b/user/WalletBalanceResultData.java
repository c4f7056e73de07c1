/*
 * Reads a wallet balance response. After the info status passes parseInfoMap, the money attribute
 * of balance becomes a double and the text attribute of card becomes the card number. Each field
 * keeps its default, 0.0 or null, when its element is absent.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class WalletBalanceResultData extends BaseResultData {
	double balance = 0.0d;
	String cardNumber = null;

	public WalletBalanceResultData(String requestName) {
		this.action = requestName;
	}

	public double getBalance() {
		return this.balance;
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
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if (nodeName.equals("info")) {
						if (!parseInfoMap(parseAttributes(parser))) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if (nodeName.equals("balance")) {
						// Double.valueOf throws when money is missing (NullPointerException) or
						// not numeric, and the catch makes parse return false. For example,
						// money="12.50" gives 12.5.
						this.balance = Double.valueOf(parseAttributes(parser).get(
								"money")).doubleValue();
					} else if (nodeName.equals("card")) {
						this.cardNumber = parseAttributes(parser).get("text");
					}
					break;
				}
				eventType = parser.next();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("AskPriceResultData",
					"parseXml error:" + e.toString());
			return false;
		}
	}

	public String getCardNumber() {
		return this.cardNumber;
	}
}
