/*
 * Parses the hot-search XML reply into a map from each hot element's id to its title, under the
 * fixed action "mall_hotSearch". The map is created when info is read, so hot elements must come
 * after it.
 */
package com.android.cheyooh.f.b.mall;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 热门搜索结果数据
 */
public class HotSearchResult extends BaseResultData {
	/**
	 * A TreeMap keeps entries sorted by id as strings, so "10" sorts before "9"; a repeated id
	 * keeps the last title.
	 */
	private TreeMap<String, String> hotItems;
	
	public HotSearchResult() {
		this.action = "mall_hotSearch";
	}

	public TreeMap<String, String> getHotItems() {
		return hotItems;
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
							hotItems = new TreeMap<String, String>();
						} else if ("hot".equals(tname)) {
							Map<String, String> attrs = parseAttributes(p);
							// TreeMap with natural ordering rejects a null key, so a hot element
							// without an id throws, and the whole parse returns false.
							hotItems.put(attrs.get("id"), attrs.get("title"));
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
