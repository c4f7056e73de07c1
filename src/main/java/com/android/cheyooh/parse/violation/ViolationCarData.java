/*
 * Checks only the result header of a car-related XML reply. Once the caching base class accepts
 * the stream, the info element is passed to parseInfoMap and every other tag is skipped. The class
 * therefore holds no data beyond what the base class stores.
 */
package com.android.cheyooh.parse.violation;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ViolationCarData extends CachedResultData {

	public ViolationCarData(Context context, String pageName) {
		// The context goes to the caching base class, and action names the page this result
		// belongs to.
		super(context);
		this.action = pageName;
	}

	@Override
	public boolean parseStream(InputStream stream) {
		if (!super.parseStream(stream)) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();

					if (tagName.equals("info")) {
						Map<String, String> infoMap = parseAttributes(parser);

						// A rejected info element stops parsing at once with false. XML errors are
						// caught below and also give false.
						if (!parseInfoMap(infoMap)) {
							LogUtil.warn("WzCarResultData",
									"parseInfoTag error...");
							return false;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
