/*
 * Parses a paged collection list from XML into three lists (news collections, mall stores and mall
 * products) plus page numbers taken from the info element. The base class's parse runs first. A
 * pull parser then walks every element and checks the inherited cancelled flag on each event.
 * Container elements create a fresh list, and the item elements after them add models built from
 * their attributes.
 */
package com.android.cheyooh.f.b.user;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.user.CollectionNewsModel;
import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CollectionListResultData extends CachedResultData {

	private int currentPage, totalPage;
	private ArrayList<CollectionNewsModel> collections;
	private ArrayList<StoreModel> stores;
	private ArrayList<ProductModel> products;

	/**
	 * The context goes to the caching superclass, and the tag becomes the inherited action.
	 */
	public CollectionListResultData(Context cxt, String tag) {
		super(cxt);
        this.action = tag;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public boolean parse(InputStream xmlInputStream) {
		if (super.parse(xmlInputStream) == false) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(xmlInputStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Cancellation is polled once per parser event, so a cancelled parse stops within
				// one event and returns false.
				if (cancelled)
					return false;

				switch (eventType) {

				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("info")) {
						Map<String, String> map = parseAttributes(parser);
						if (parseInfoMap(map) == false) {
							LogUtil.warn("BaseTimestampResultData",
									"parseInfoTag error...");
							return false;
						}
						// Integer.valueOf throws when currentPage or totalPage is missing or not
						// numeric, and the catch below then returns false.
						currentPage = Integer.valueOf(map.get("currentPage"));
						totalPage = Integer.valueOf(map.get("totalPage"));
					} else if (tag.equals("mall_store")) {
						// Each mall_store element replaces the list, so store items land only in
						// the latest one. Without a preceding mall_store, add throws and parse
						// returns false; the same pattern holds for products and news.
						stores = new ArrayList<StoreModel>();
					} else if (tag.equals("store")) {
						Map<String, String> map = parseAttributes(parser);
						stores.add(StoreModel.buildShopFromXmlMap(map));
					} else if (tag.equals("mall_product")) {
						products = new ArrayList<ProductModel>();
					} else if (tag.equals("product")) {
						Map<String, String> map = parseAttributes(parser);
						products.add(ProductModel.buildShopFromXmlMap(map));
					} else if (tag.equals("news")) {
						collections = new ArrayList<CollectionNewsModel>();
					} else if (tag.equals("collect")) {
						Map<String, String> map = parseAttributes(parser);
						collections.add(CollectionNewsModel
								.buildFromXmlMap(map));
					}
					break;
				}
				// Advancing at the end lets the first event, read with getEventType, pass through
				// the switch as well.
				eventType = parser.next();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.warn("AskPriceResultData", "parseXml error:" + e.toString());
		}

		return false;
	}

	public ArrayList<CollectionNewsModel> getCollections() {
		return this.collections;
	}

	public ArrayList<ProductModel> getProducts() {
		return products;
	}

	public ArrayList<StoreModel> getStores() {
		return stores;
	}

	public int getTotalPage() {
		return totalPage;
	}

}
