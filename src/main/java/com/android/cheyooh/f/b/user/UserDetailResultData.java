/*
 * Parses a user-detail XML reply into a UserInfo filled from the user element's attributes. After
 * the base class's parse accepts the stream, the info element goes to parseInfoMap, and the
 * cancelled flag is checked before each next(). The uid comes from the login id stored for the
 * context when one exists. The nickname-editable flag falls back to the stored value when the
 * reply omits it.
 */
package com.android.cheyooh.f.b.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * User details info result data
 */
public class UserDetailResultData extends BaseResultData {

	/**
	 * Used only to read stored login and nickname data through UserInfo's static helpers.
	 */
	private Context context;

	private UserInfo userInfo;

	public UserDetailResultData(Context context, String tagname) {
		super();
		this.action = tagname;
		this.context = context;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public boolean parse(InputStream inputStream) {
		if (super.parse(inputStream) == false) {
			return false;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (this.cancelled) {
					return false;
				}
				eventType = parser.next();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("info")) {
						Map<String, String> infoMap = parseAttributes(parser);
						if (parseInfoMap(infoMap) == false) {
							LogUtil.warn("UserDetailInfoResultData",
									"parseInfoTag error...");
							return false;
						}
					} else if (tag.equals("user")) {
						Map<String, String> userMap = parseAttributes(parser);

						userInfo = new UserInfo();
						// A non-empty stored login id wins over the reply's uid; the reply's uid
						// is used only when the stored id is empty or null.
						if (TextUtils.isEmpty(UserInfo.getUserLogInId(context))) {
							userInfo.setUid(userMap.get("uid"));
						} else {
							userInfo.setUid(UserInfo.getUserLogInId(context));
						}

						userInfo.setLoginName(userMap.get("loginname"));
						userInfo.setNickName(userMap.get("membername"));
						userInfo.setRealName(userMap.get("membername"));
						userInfo.setMemberid(userMap.get("memberid"));
						userInfo.setMobile(userMap.get("mobile"));
						userInfo.setEmail(userMap.get("email"));
						userInfo.setMembertype(userMap.get("membertype"));
						userInfo.setBirthday(userMap.get("birthday"));
						userInfo.setRamark(userMap.get("remark"));
						userInfo.setAvatar(userMap.get("avatar"));
						userInfo.setUserLevel(userMap.get("userLevel"));
						userInfo.setEmail(userMap.get("email"));

						// When the key is present, a digits-only value is parsed, so "1" gives 1,
						// while an empty or non-numeric value such as "yes" gives 0. When the key
						// is absent, the flag takes the value stored for the context.
						if (userMap.containsKey("edit_nick_name")) {
							String nickNameEditable = userMap
									.get("edit_nick_name");
							int isNickNameEditable = 0;
							if (!TextUtils.isEmpty(nickNameEditable)
									&& TextUtils.isDigitsOnly(nickNameEditable)) {
								isNickNameEditable = Integer
										.parseInt(nickNameEditable);
							}
							userInfo.setIsNickNameEditable(isNickNameEditable);
						} else {
							userInfo.setIsNickNameEditable(UserInfo
									.getIsNickNameEditable(context));
						}

						// The same rule applies to sex: "2" gives gender 2, while a missing, empty
						// or signed value such as "-1" gives 0, because isDigitsOnly rejects the
						// minus sign. A digit string too large for int throws, and parse returns
						// false.
						String sexStr = userMap.get("sex");
						int sex = 0;
						if (!TextUtils.isEmpty(sexStr)
								&& TextUtils.isDigitsOnly(sexStr)) {
							sex = Integer.parseInt(sexStr);
						}
						userInfo.setGender(sex);
						userInfo.setAvatar(userMap.get("avatar"));

						LogUtil.debug("UserDetailInfoResultData",
								" parseData  : mUserInfo : " + userInfo);
					}
					break;
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.warn("UserDetailInfoResultData", "parseXml error:"
					+ e.toString());
		}

		return false;
	}
}
