/*
 * Parses a reply with the action fixed to user_reset_pw. After the base class's parse, the info
 * element goes to parseInfoMap. The user_reset_pw element's reset_type, tip and phone attributes
 * then fill a new ResetPwdModel, and a repeated element replaces the earlier model.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.Models.user.ResetPwdModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ResetPwdResultData extends BaseResultData {
	private ResetPwdModel resetPwdModel;

	public ResetPwdResultData() {
		this.action = "user_reset_pw";
	}

	public ResetPwdModel getResetPwdModel() {
		return resetPwdModel;
	}

	@Override
	public boolean parse(InputStream xmlInputStream) {
		if (super.parse(xmlInputStream) == false) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(xmlInputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// This loop never checks the cancelled flag, so it reads to the end of the
				// document unless parseInfoMap fails or an exception occurs.
				String tag;
				switch (eventType) {

				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equals("info")) {
						if (parseInfoMap(parseAttributes(parser)) == false) {
							LogUtil.warn("ResetPwdResultData",
									"parseInfoTag error...");
							return false;
						}
					} else if (tag.equals("user_reset_pw")) {
						Map<String, String> attrs = parseAttributes(parser);
						resetPwdModel = new ResetPwdModel();
						resetPwdModel.setType(attrs.get("reset_type"));
						resetPwdModel.setTip(attrs.get("tip"));
						resetPwdModel.setPhone(attrs.get("phone"));
					}

					break;
				}
				eventType = parser.next();
			}

			return true;
		} catch (Exception e) {
			// Any parse failure returns false with no log line, and resetPwdModel may already be
			// set by then.
			e.printStackTrace();
			return false;
		}
	}
}
