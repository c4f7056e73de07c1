/*
 * Parses the mall category XML into a list of categories, each holding its sub-categories, and
 * answers title lookups against that list. parseStream builds a category at each cate start tag,
 * adds sub_cate entries to it, and appends it to categories at the cate end tag. Info must come
 * first, because categories is created there. getCategoryTitle looks up a sub-category by id and
 * falls back to defaultCategoryTitle; getCategoryNames lists the top-level titles.
 */
package com.android.cheyooh.f.b.mall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.mall.MallCategoryModel;
import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.result.CachedResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 商城分类信息
 */
public class MallCategoryResult extends CachedResultData {
	ArrayList<MallCategoryModel> categories;

	public MallCategoryResult(Context context, String key) {
		super(context);
		this.action = key;
	}
	
	/**
	 * Scans each category's sub-categories in order and returns the first title whose id matches.
	 * Returns null when nothing matches or when no categories have been parsed.
	 */
	private String findSubCategoryTitle(String id) {
		if (getCategories() != null		// 找到具体的子分类
				&& getCategories().size() > 0) {
			for (MallCategoryModel c : getCategories()) {
				if (c != null
						&& c.getSubCategoryList().size() > 0) {
					for (MallSubCategory sc : c.getSubCategoryList()) {
						if (sc.getId().equals(id)) {
							return sc.getTitle();
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Picks the first sub-category title of the first category, or that category's own title if it
	 * has no sub-categories. If there are no categories at all, it returns a fixed fallback
	 * string.
	 */
	private String defaultCategoryTitle() {
		if (getCategories() != null		// 找到默认子分类
				&& getCategories().size() > 0) {
			if (getCategories().get(0).getSubCategoryList() != null
					&& getCategories().get(0).getSubCategoryList().size() > 0) {
				MallSubCategory sub = getCategories().get(0).getSubCategoryList().get(0);
				
				return sub.getTitle();
			} else {
				return getCategories().get(0).getTitle();
			}
		} else {
			return "\u5168\u90e8\u670d\u52a1";
		}
	}
	
	public ArrayList<MallCategoryModel> getCategories() {
		return categories;
	}
	
	@Override
	public boolean parseStream(InputStream stream) {
		boolean ret = false;
		
		if (super.parseStream(stream)) {
			try {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(stream, "UTF-8");
				int event = p.getEventType();
				// A placeholder, so category is never null when the END_TAG branch checks it.
				MallCategoryModel category = new MallCategoryModel();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tname = p.getName();

						if (tname.equals("info")) {
							if (!parseInfoMap(parseAttributes(p))) {
								return false;
							}
							categories = new ArrayList<MallCategoryModel>();
						} else if (tname.equals("cate")) {
							category = MallCategoryModel.buildCateFromXmlMap(parseAttributes(p));
							// A cate element always gets a fresh, non-null list, so it passes the
							// check at its closing tag and is added once.
							category.setSubCategoryList(new ArrayList<MallSubCategory>());
						} else if (tname.equals("sub_cate")) {
							Map<String, String> attrs = parseAttributes(p);
							MallSubCategory sub = MallCategoryModel.buildSubCateFromXmlMap(attrs);
							category.getSubCategoryList().add(sub);
						}
						break;
					case XmlPullParser.END_TAG:
						tname = p.getName();
						if (tname.equals("cate") && category.getSubCategoryList() != null) {
							categories.add(category);
						}
					}

					// next is called at the end of the loop, so the first event is handled too.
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
	
	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected boolean parseInfoMap(Map<String, String> infoMap) {
		return super.parseInfoMap(infoMap);
	}
	
	/**
	 * An empty id, an id with no matching sub-category, and a match with an empty title all end in
	 * defaultCategoryTitle. For example, an unknown id returns the first sub-category title of the
	 * first category.
	 */
	public String getCategoryTitle(String id) {
		String title = null;
		if (TextUtils.isEmpty(id)) {
			title = defaultCategoryTitle();
		} else {
			title = findSubCategoryTitle(id);
		}
		
		if (TextUtils.isEmpty(title)) {
			title = defaultCategoryTitle();
		}
		
		return title;
	}
	
	/**
	 * Returns an empty list, never null, when nothing has been parsed.
	 */
	public ArrayList<String> getCategoryNames() {
		ArrayList<String> names = new ArrayList<String>();
		if (categories != null) {
			for (MallCategoryModel category : categories) {
				names.add(category.getTitle());
			}
		}
		
		return names;
	}
}
