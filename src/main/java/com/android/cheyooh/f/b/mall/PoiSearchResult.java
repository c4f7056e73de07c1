/*
 * Parses a POI search reply into stores, each carrying its product elements, plus the page numbers
 * from the info element. A store start tag sets the current store, product tags that follow are
 * added to it, and the store end tag appends it to stores. Info must come first, since it creates
 * the list.
 */
package com.android.cheyooh.f.b.mall;

import android.util.Xml;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * POI搜索数据
 */
public class PoiSearchResult extends BaseResultData {
	private List<StoreModel> stores;
	private int currentPage;
	private int totalPage;
	
	public PoiSearchResult() {
		this.action = "mall_poiSearch";
	}
	
	public List<StoreModel> getStores() {
		return stores;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean parseStream(InputStream stream) {
		boolean ret = false;
		
		if (super.parseStream(stream)) {
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(stream, "UTF-8");
				int event = p.getEventType();
				StoreModel store = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tname = p.getName();
						if (tname.equals("info")) {
							Map<String, String> attrs = parseAttributes(p);
							if (!parseInfoMap(attrs)) {
								return false;
							}
							
							stores = new ArrayList<StoreModel>();
							// A missing page attribute sets the field to 0 rather than keeping its
							// earlier value. A non-numeric value throws NumberFormatException, and
							// the parse returns false.
							String tstr = attrs.get("currentPage");
							if (tstr != null) {
								currentPage = Integer.parseInt(tstr);
							} else {
								currentPage = 0;
							}
							tstr = attrs.get("totalPage");
							if (tstr != null) {
								totalPage = Integer.parseInt(tstr);
							} else {
								totalPage = 0;
							}
						} else if ("store".equals(tname)) {
							store = StoreModel.buildShopFromXmlMap(parseAttributes(p));
						} else if ("product".equals(tname)) {
							ProductModel product = ProductModel.buildShopFromXmlMap(parseAttributes(p));
							// A product before any store is parsed but dropped.
							if (store != null) {
								store.addGroup(product);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tname = p.getName();
						// store is not cleared after it is added, so a product between a closing
						// store tag and the next store goes to the store already in the list.
						if ("store".equals(tname) && store != null) {
							stores.add(store);
						}
					}
					
					event = p.next();
				}
				
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

}
