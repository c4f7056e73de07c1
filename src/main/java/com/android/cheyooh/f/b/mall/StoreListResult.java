/*
 * Parses a paged store list. The info element gives the page numbers and a fresh list, and every
 * store element appends a StoreModel. A missing page attribute keeps the field's current value,
 * which is 1 by default.
 */
package com.android.cheyooh.f.b.mall;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.result.CachedResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 门店列表数据
 */
public class StoreListResult extends CachedResultData {
	private ArrayList<StoreModel> stores;
	private int currentPage = 1;
	private int totalPage = 1;

	public StoreListResult(Context context, String key) {
		super(context);
		this.action = key;
	}
	
	/**
	 * For example, currentPage 3 of totalPage 3 gives false. When the server never sends the page
	 * attributes, both stay 1, so the result is also false.
	 */
	public boolean hasMorePages() {
		if (currentPage > 0 && currentPage < totalPage) {
			return true;
		} else {
			return false;
		}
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
							Map<String, String> attrs = parseAttributes(p);
							if (!parseInfoMap(attrs)) {
								return false;
							}
							
							String tempPage = attrs.get("currentPage");
							if (tempPage != null) {
								// A non-numeric value throws, and the catch returns false before
								// stores is created.
								currentPage = Integer.valueOf(tempPage);
							}
							tempPage = attrs.get("totalPage");
							if (tempPage != null) {
								totalPage = Integer.valueOf(tempPage);
							}
							
							stores = new ArrayList<StoreModel>();
						} else if (tname.equals("store")) {
							StoreModel shop = StoreModel.buildShopFromXmlMap(parseAttributes(p));
							// A store before info hits the null list, and the parse returns false.
							stores.add(shop);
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

	public ArrayList<StoreModel> getStores() {
		return stores;
	}

}
