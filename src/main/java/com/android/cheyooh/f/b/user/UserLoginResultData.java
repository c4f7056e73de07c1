/*
 * Parses the user_login reply into a UserInfo built from the user_login element's attributes. The
 * base class's parse runs first, the info element goes to parseInfoMap, and the inherited
 * cancelled flag is checked before each parser step.
 */
package com.android.cheyooh.f.b.user;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * login result data
 */
public class UserLoginResultData extends BaseResultData {
	private UserInfo userInfo;

	public UserLoginResultData() {
		this.action = "user_login";
	}

	public UserInfo getUserInfo() {
		return userInfo;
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
				if (this.cancelled) {
					return false;
				}
				// next() runs before the switch, so handling starts with the event after the
				// document start, and END_DOCUMENT ends the loop at the next check.
				eventType = parser.next();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("info")) {
						if (parseInfoMap(parseAttributes(parser)) == false) {
							LogUtil.warn("UserLoginResultData",
									"parseInfoTag error...");
							return false;
						}
					} else if (tag.equals("user_login")) {
						final Map<String, String> userMap = parseAttributes(parser);
						userInfo = new UserInfo();
						userInfo.setUid(userMap.get("uid"));
						userInfo.setRealName(userMap.get("name"));
						userInfo.setLoginName(userMap.get("user_name"));
						userInfo.setNickName(userMap.get("nick_name"));
						userInfo.setEmail(userMap.get("email"));
						userInfo.setMobile(userMap.get("mobile"));
						userInfo.setMemberid(userMap.get("memberid"));
						userInfo.setMembertype(userMap.get("membertype"));

						// When the reply has no mobile and the login name is all digits, the login
						// name is copied into mobile. For example, user_name "12345" with an empty
						// mobile yields mobile "12345".
						if (TextUtils.isEmpty(userInfo.getMobile())
								&& TextUtils.isDigitsOnly(userInfo
										.getLoginName())) {
							userInfo.setMobile(userInfo.getLoginName());
						}

						// Integer.parseInt throws on a missing or non-numeric edit_nick_name or
						// gender. The catch then returns false, even though userInfo has already
						// been assigned.
						userInfo.setIsNickNameEditable(Integer
								.parseInt(userMap.get("edit_nick_name")));
						userInfo.setGender(Integer.parseInt(userMap
								.get("gender")));
						LogUtil.debug("test parse : ", userInfo.toString());
					}
					break;
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.warn("UserLoginResultData", "parseXml error:"
					+ e.toString());
		}

		return false;
	}
}
