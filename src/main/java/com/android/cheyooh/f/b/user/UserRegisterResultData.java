/*
 * Parses the user_register response. After the info status passes parseInfoMap, the user_register
 * element's attributes are copied into a new UserInfo that getUserInfo exposes. The action is
 * fixed to user_register, and userInfo stays null until that element is seen.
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

public class UserRegisterResultData extends BaseResultData {
	private UserInfo userInfo;

	public UserRegisterResultData() {
		this.action = "user_register";
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (cancelled)
					return false;
				// START_TAG is the only case and no break follows it, so falling out of the switch
				// has the same effect as breaking.
				eventType = parser.next();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if (nodeName.equals("info")) {
						Map<String, String> infomap = parseAttributes(parser);
						if (!parseInfoMap(infomap)) {
							LogUtil.debug("UserRegisterResultData", "parseInfoTag error...");
							return false;
						}
					} else if (nodeName.equals("user_register")) {
						Map<String, String> map = parseAttributes(parser);
                        userInfo = new UserInfo();
                        userInfo.setUid(map.get("uid"));
                        userInfo.setLoginName(map.get("user_name"));
                        // user_name fills both the login name and the mobile. The empty-mobile
                        // branch below can therefore only run when user_name is absent or empty,
                        // and then the login name holds that same value.
                        userInfo.setMobile(map.get("user_name"));
                        userInfo.setNickName(map.get("nick_name"));
                        if(TextUtils.isEmpty(userInfo.getMobile())) {
                            boolean isDigits = TextUtils.isDigitsOnly(userInfo.getLoginName());
                            if(isDigits) {//是数字，当做手机号处理
                                userInfo.setMobile(userInfo.getLoginName());
                            }
                        }
                        // Every parsed registration is marked with a nick-name-editable value of
                        // 1, whatever the response contains.
                        userInfo.setIsNickNameEditable(1);
                    }
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("UserRegisterResultData", "parseXml error:" + e.toString());
			return false;
		}
	}

}
