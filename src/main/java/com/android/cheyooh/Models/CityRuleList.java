/*
 * Builds an in-memory, flat list of province and city rules from an XML file, read either from the
 * app's wz_rule.xml asset or from a cache file, with the asset as fallback when the cache file
 * cannot be opened. All work happens in the constructor: it opens the stream, parses it with an
 * XmlPullParser into mRuleList and closes the stream, so callers read getRuleList and
 * isParserSuccess afterwards. Each city records the list index of the province before it, and a
 * parsed list starts with two fixed entries for GPS location. Both lookup methods scan that list
 * in order and return the first city that matches.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析全国城市列表的类，解析之后会将数据封装成为CityRule实体对象，并将其存放在一个ArrayList中
 * 
 */
public class CityRuleList {
	private final String TAG = "NewCityRuleList";
	private ArrayList<CityRule> mRuleList = null;

	/**
	 * Each cache file name is the decimal hashCode of a fixed string under the cache directory, so
	 * the name on disk is a number. Only CACHE_QUERY_CITY_FILE is subject to the old-format
	 * deletion in the parser.
	 */
	public static final String CACHE_QUERY_CITY_FILE = StoragePaths.cacheDir + File.separator
			+ "wz_city_list_v5".hashCode();
	public static final String CACHE_CAR_CITY_FLLE = StoragePaths.cacheDir + File.separator + "car_city".hashCode();
	public static final String CACHE_LICENSE_CITY_FLLE = StoragePaths.cacheDir + File.separator
			+ "driverLicense_city_list".hashCode();
	
	/**
	 * Chooses the source in getFileContent; set from the constructor argument.
	 */
	private int mType = 0;
	public static final int TYPE_ASSETS = 0;
	public static final int TYPE_CACHE = 1;
	
	/**
	 * Stays false if the stream could not be opened, if parsing threw, or if the parser's next
	 * step threw ArrayIndexOutOfBoundsException.
	 */
	private boolean mIsParserSuccess = false;

	/**
	 * 从asset文件或缓存文件中解析城市规则列表，解析结果通过getRuleList获取
	 * 
	 * @param context
	 * @param type
	 *            The file type 从asset文件读取，设置成TYPE_ASSETS，缓存则设置成TYPE_CACHE
	 * @param filePath
	 *            The file path 读取的文件路径
	 */
	public CityRuleList(Context context,int type,String filePath ) {
		// mType must be assigned before getFileContent, because that method branches on this field
		// rather than on its own type parameter.
		mType = type;
		InputStream in = getFileContent(context, type, filePath);
		// Parse and I/O exceptions are only printed, so construction still succeeds; mRuleList is
		// then null (no stream) or partly filled.
		try {
			parserCityRule(context, in, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether parsing succeeded or not, including an asset stream
			// opened by the fallback.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 打开asset中的wz_rule.xml
	 * 
	 * @param context
	 * @return 打开失败时返回null
	 */
	private InputStream getAssetContent(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open("wz_rule.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	private InputStream getFileContent(Context context,int type,String filePath) {
		// 缓存文件不存在时退回到asset中的城市规则
		InputStream in = null;
		// Any value other than TYPE_ASSETS is read as a cache file at filePath.
		if(mType == TYPE_ASSETS){
			in = getAssetContent(context);
		} else {
			try {
				in = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				// A missing cache file falls back to the bundled asset; if the asset cannot be
				// opened either, null is returned and the parser returns early.
				e.printStackTrace();
				in = getAssetContent(context);
			}
		}
		return in;
	}

	/**
	 * 解析城市列表的XML文件
	 * 
	 * @param context
	 *            应用程序的运行环境
	 * @throws IOException
	 * @throws XmlPullParserException 
	 */
	private void parserCityRule(Context context, InputStream in, String filePath)
			throws IOException, XmlPullParserException {
		// With no stream, mRuleList stays null and isParserSuccess reports false.
		if (in == null) {
			LogUtil.debug(TAG, "file is not found!");
			return;
		}

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int type = parser.getEventType();
		// The list is rebuilt on each parse; index 0 is the GPS province and index 1 the locating
		// placeholder city with code "-1", both with belongTo 0, which is the index of that
		// province.
		mRuleList = new ArrayList<CityRule>();

		// 添加两个特殊添加的城市
		CityRule rule = new CityRule(CityRule.TYPE_PROVINCE);
		rule.setName("GPS定位城市");
		rule.setBelongTo(0);
		CityRule locatingRule = new CityRule(CityRule.TYPE_CITY);
		locatingRule.setName("正在定位城市...");
		locatingRule.setCityCode("-1");
		locatingRule.setBelongTo(0);
		mRuleList.add(rule);
		mRuleList.add(locatingRule);

		String tag = null;
		int belongTo = 0;

		Log.i("parser", "parser = " + parser.toString());

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				tag = parser.getName();

				if ("province".equals(tag)) {
					// belongTo is the index this province is about to take. Example: after the two
					// fixed entries the first province lands at index 2, so every city until the
					// next province gets belongTo 2.
					belongTo = mRuleList.size();
					Map<String, String> map = BaseResultData.parseAttributes(parser);
					rule = new CityRule(CityRule.TYPE_PROVINCE);
					rule.setName(map.get("name"));
					rule.setBelongTo(belongTo);
					mRuleList.add(rule);
				} else if ("city".equals(tag)) {
					Map<String, String> map = BaseResultData.parseAttributes(parser);
					
					// 缓存的城市文件中没有short_name时说明是旧版本，删除该文件
					if(map.containsKey("short_name") == false && mType == TYPE_CACHE && filePath.equals(CACHE_QUERY_CITY_FILE) ) {
						mIsParserSuccess = false;
						File file = new File(filePath);
						file.delete();
						LogUtil.debug(TAG, "old version file.delete!");
					}
					
					// A missing attribute passes null to the matching setter.
					rule = new CityRule(CityRule.TYPE_CITY);
					rule.setName(map.get("name"));
					rule.setShort_name(map.get("short_name"));
					rule.setCityCode(map.get("code"));
					rule.setPy(map.get("py"));
					rule.setVinLen(map.get("vin"));
					rule.setVfnLen(map.get("vfn"));
					rule.setRnLen(map.get("rn"));
					rule.setOwnerLen(map.get("owner"));
					rule.setBelongTo(belongTo);
					mRuleList.add(rule);
				}
				break;

			// Nesting is taken only from the order of province and city start tags; closing tags
			// only record their name.
			case XmlPullParser.END_TAG:
				tag = parser.getName();
				break;
			}
			// An ArrayIndexOutOfBoundsException from the parser ends parsing with mIsParserSuccess
			// false and keeps the entries added so far.
			try {
				type = parser.next();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				mIsParserSuccess = false;
				return;
			}
		}
		mIsParserSuccess = true;
	}

	/**
	 * 根据城市名称，获取城市对应的规则类
	 * 
	 * @param cityName
	 *            城区的名称
	 * @return 城区对应的规则类，找不到时返回null
	 */
	public CityRule getCityRule(String cityName) {
		// Only TYPE_CITY entries are compared, in list order, and the first hit wins; the locating
		// placeholder at index 1 is a city too. Example: a query "Suzhou City" (11 chars) matches
		// a rule "Suzhou" (6 chars) because the longer name starts with the shorter, and "Suzhou"
		// likewise matches a rule "Suzhou City"; equal lengths need exact equality. A null or
		// empty name returns null without scanning.
		CityRule cityRule = null;
		if(!TextUtils.isEmpty(cityName)) {
			Iterator<CityRule> iterator = mRuleList.iterator();
			while (iterator.hasNext()) {
				cityRule = iterator.next();
				if (cityRule.getType() == CityRule.TYPE_CITY) {
					int nameLen = cityName.length();
					int inputNameLen = cityRule.getName().length();
					
					// 长度相同时要求完全相等，否则较长的名称须以较短的名称开头
					if (nameLen == inputNameLen) {
						if(cityName.equals(cityRule.getName()))
							return cityRule;
					} else if (nameLen > inputNameLen) {
						if (cityName.contains(cityRule.getName())
								&& cityName.startsWith(cityRule.getName()))
							return cityRule;
					} else if (cityRule.getName().contains(cityName)
							&& cityRule.getName().startsWith(cityName))
						return cityRule;
				}
			}
		}
		return null;
	}

	/**
	 * 通过城市简称获取城市规则
	 * 
	 * @param sortName
	 *            城区简称(short_name)
	 * @return 城区对应的规则类，找不到时返回null
	 */
	public CityRule getCityRuleByShortName(String sortName) {
		// Exact, case-sensitive comparison over city entries in list order; null or empty input
		// returns null.
		CityRule cityRule = null;
		if(!TextUtils.isEmpty(sortName)){
			Iterator<CityRule> iterator = mRuleList.iterator();
			while (iterator.hasNext()) {
				cityRule = iterator.next();
				if (cityRule.getType() == CityRule.TYPE_CITY) {
					// A city without a short_name attribute has a null short name and never
					// matches.
					if (sortName.equals(cityRule.getShort_name())) {
						return cityRule;
					}
				}
			}
		}

		return null;
	}

	/**
	 * 得到解析过后的城市的List
	 * 
	 * @return 城市列表
	 */
	public ArrayList<CityRule> getRuleList() {
		// Null when no stream could be opened; otherwise the live list, including the two fixed
		// leading entries.
		return mRuleList;
	}
	
	public boolean isParserSuccess() {
		return mIsParserSuccess;
	}
	
}
