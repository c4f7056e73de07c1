/*
 * Parses an XML reply that carries a single collect code. The info element is checked by
 * parseInfoMap, and the code element's "collect" attribute becomes collectCode. With no code
 * element or no collect attribute, collectCode keeps its earlier value, null at first, while the
 * method can still return true. With several code elements, the last one's value is kept.
 */
package com.android.cheyooh.f.b.mall;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 收藏识别码
 */
public class CollectCodeResult extends BaseResultData {
	private String collectCode;
	
	public CollectCodeResult(String key) {
		this.action = key;
	}

	public String getCollectCode() {
		return collectCode;
	}

	@Override
	public boolean parseStream(InputStream stream) {
		boolean ret = false;
		
		if (super.parseStream(stream)) {
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(stream, "UTF-8");
				for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tname = p.getName();
						if (tname.equals("info")) {
							if (!parseInfoMap(parseAttributes(p))) {
								return false;
							}
						} else if ("code".equals(tname)) {
							Map<String, String> attrs = parseAttributes(p);
							collectCode = attrs.get("collect");
						}
						break;
					}
				}
				
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}

}
