/*
 * Parses the wzcodes response. After the info status passes parseInfoMap and sets the inherited
 * canAgency flag, the wzcodes element supplies url and picUrl. Both stay null if that element is
 * absent.
 */
package com.android.cheyooh.parse.violation;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 违章号码返回结果处理
 * 
 */
public class WzCodesResultData extends BaseResultData {

	private static final String TAG = WzCodesResultData.class.getSimpleName();

	/** URL */
	private String url = null;

	/** 网站图片 */
	private String picUrl = null;

	/**
	 * 构造函数
	 */
	public WzCodesResultData() {
		action = "wzcodes";
	}

	@Override
	public boolean parse(InputStream in) {
		if (!super.parse(in)) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();

			// The loop never checks cancelled, so it always reads to the end of the document or to
			// the first error.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					// Attributes are read for every start tag, so elements other than info and
					// wzcodes produce a map that is then discarded.
					Map<String, String> map = parseAttributes(parser);
					if ("info".equals(nodeName)) {
						if (!parseInfoMap(map)) {
							LogUtil.debug(TAG, "parseInfoTag error...");
							return false;
						}
						String canAgency = map.get("can_agency");
						// Only the exact value "1" sets canAgency to true; null or empty gives
						// false.
						this.canAgency = !TextUtils.isEmpty(canAgency)
								&& canAgency.equals("1");
					} else if ("wzcodes".equals(nodeName)) {
						url = map.get("url");
						picUrl = map.get("picurl");
					}
					break;
				}
				eventType = parser.next();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug(TAG, "parseXml error:" + e.toString());
			return false;
		}
	}
}
