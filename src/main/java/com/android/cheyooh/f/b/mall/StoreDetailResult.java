/*
 * Parses a store detail reply that holds a store element and a product element, each built from
 * its attributes by its model's buildShopFromXmlMap. The two are kept apart: the product is not
 * attached to the store, and a later element of either name replaces the earlier one. The method
 * returns true after a full read even if neither element appears, leaving that field null.
 */
package com.android.cheyooh.f.b.mall;

import android.util.Xml;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 门店详情数据
 */
public class StoreDetailResult extends BaseResultData {
	private StoreModel store;
	private ProductModel product;
	
	public StoreDetailResult(String key) {
		this.action = key;
	}
	
	public StoreModel getStore() {
		return store;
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
				for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tname = p.getName();
						if (tname.equals("info")) {
							// A rejected info element stops parsing with false; a store or product
							// read before it keeps its value.
							if (!parseInfoMap(parseAttributes(p))) {
								return false;
							}
						} else if ("store".equals(tname)) {
							store = StoreModel.buildShopFromXmlMap(parseAttributes(p));
						} else if ("product".equals(tname)) {
							product = ProductModel.buildShopFromXmlMap(parseAttributes(p));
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

	public ProductModel getProduct() {
		return product;
	}

}
