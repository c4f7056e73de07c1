/*
 * Parses a paged product list. The info element gives currentPage and totalPage and starts a new
 * product list, and each product element appends a ProductModel. Both pages start at 1, so
 * hasMorePages is false before any parse.
 */
package com.android.cheyooh.f.b.mall;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.result.CachedResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 商品列表数据
 */
public class ProductListResult extends CachedResultData {
	private ArrayList<ProductModel> products;
	private int currentPage = 1;
	private int totalPage = 1;

	public ProductListResult(Context context, String key) {
		super(context);
		this.action = key;
	}
	
	/**
	 * True only when currentPage is positive and below totalPage. For example, page 2 of 5 gives
	 * true, while page 5 of 5 or page 0 gives false.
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
							
							// Both attributes are required: a missing one makes Integer.valueOf
							// throw and the catch returns false. products is created after these
							// lines, so it stays unset, and currentPage may already be updated
							// when only totalPage is missing.
							currentPage = Integer.valueOf(attrs.get("currentPage"));
							totalPage = Integer.valueOf(attrs.get("totalPage"));
							
							products = new ArrayList<ProductModel>();
						} else if (tname.equals("product")) {
							ProductModel product = ProductModel.buildShopFromXmlMap(parseAttributes(p));
							products.add(product);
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

	/**
	 * 查询返回的商品列表
	 * 	如果查询出错，商品列表可能为空
	 */
	public ArrayList<ProductModel> getProducts() {
		return products;
	}

}
