/*
 * Parses replies whose only content is the info element and reports whether the base check, the
 * info check and the XML read all succeed. The loop checks cancelled before each event and returns
 * false as soon as it is set.
 */
package com.android.cheyooh.f.b.mall;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 只包含了info数据
 */
public class InfoOnlyResult extends BaseResultData {
	
	public InfoOnlyResult(String key) {
		this.action = key;
	}
	
	@Override
	public boolean parseStream(InputStream stream) {
		boolean ret = false;
		
		if (super.parseStream(stream)) {
			try {
				XmlPullParser xpp = Xml.newPullParser();
				xpp.setInput(stream, "UTF-8");
				
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (cancelled) {
						return false;
					}

					// next is called before the switch, so the start-document event is skipped and
					// the first element is the first event examined; that is where info is
					// expected.
					eventType = xpp.next();
					
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (xpp.getName().equals("info")) {
							if (!parseInfoMap(parseAttributes(xpp))) {
								LogUtil.debug("BaseResultData", "parseInfoTag error...");
								return false;
							}
						}
					}

				}
				
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.debug("BaseResultData", "parseXml error:" + e.toString());
				ret = false;
			}
		}
		
		return ret;
	}
}
