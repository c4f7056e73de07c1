/*
 * Reads a plist-style XML stream (dict, key, array and string tags) with a pull parser and
 * flattens it into a list of CityGroup. A key outside any array becomes a section header group.
 * Each array of dicts becomes one ITEM_TYPE_STRING group holding the City objects built from those
 * dicts. The locals groups, cityList, city and key track how deep the parser is, and the branches
 * depend on which of them are null.
 */
package com.android.cheyooh.activity.city;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 城市列表解析用类，按照列表解析出城市列表信息，然后整理、返回城市列表数据！
 * 
 * 
 */
public class CityListParser {
	/**
	 * 创建城市列表分组（仅分组标题数据）！
	 * 
	 * @param title
	 *            分组标题！
	 * @return 分组！
	 */
	private CityGroup createHeaderGroup(String title) {
		CityGroup group = new CityGroup();

		group.setType(CityGroup.ITEM_TYPE_SECTION);
		group.setTitle(title);

		return group;
	}

	/**
	 * 创建城市列表分组（仅分组城市数据）！
	 * 
	 * @param cities
	 *            分组城市列表！
	 * @return 分组！
	 */
	private CityGroup createCityGroup(List<City> cities) {
		CityGroup group = new CityGroup();

		group.setType(CityGroup.ITEM_TYPE_STRING);
		group.setCities(cities);

		return group;
	}

	/**
	 * 解析城市列表数据，转化为城市列表数据！
	 * 
	 * @param inStream
	 *            城市列表数据！
	 * @return 城市列表！
	 * @throws IOException
	 *             文件读取错误！
	 * @throws XmlPullParserException
	 *             解析文件出错！
	 */
	public List<CityGroup> parse(InputStream inStream) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		// groups stays null until the first dict, which is treated as the root. Keys and arrays
		// before it are ignored, and a stream with no dict returns null.
		List<CityGroup> groups = null;

		List<City> cityList = null;
		City city = null;
		String key = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				if (parser.getName().equals("dict")) {
					// After the root, a dict inside an array starts a new City. A dict outside an
					// array creates nothing.
					if (groups == null) {
						groups = new ArrayList<CityGroup>();
					} else {
						if (cityList != null) {
							city = new City();
						}
					}
				} else if (parser.getName().equals("array")) {
					if (cityList == null) {
						cityList = new ArrayList<City>();
					}
				} else if (parser.getName().equals("key")) {
					// The parser is moved onto the tag's text node before getText is read.
					parser.next();
					if (groups != null) {
						// Outside an array a key is a section title. Inside one it names the field
						// that the next string fills.
						if (cityList == null) {
							groups.add(createHeaderGroup(parser.getText()));
						} else {
							key = parser.getText();
						}
					}
				} else if (parser.getName().equals("string")) {
					parser.next();
					// A string outside a city dict, or one under an unknown key, is dropped.
					if (city != null) {
						String temp = parser.getText();
						if ("code".equals(key)) {
							city.setCode(temp);
						} else if ("name".equals(key)) {
							city.setName(temp);
						} else if ("pinyin".equals(key)) {
							city.setPinyin(temp);
						} else if ("province".equals(key)) {
							city.setProvince(temp);
						} else if ("shortpy".equals(key)) {
							city.setShortPy(temp);
						}
					}
				}
			}
				break;
			case XmlPullParser.END_TAG: {
				if (parser.getName().equals("dict")) {
					// Closing a city dict commits the city and clears key, so a stale key cannot
					// set a field of the next city. Closing the root dict does nothing because
					// cityList is null there.
					if (cityList != null) {
						cityList.add(city);
						city = null;
						key = null;
					}
				} else if (parser.getName().equals("array")) {
					if (groups != null) {
						// Each array closes into one group right after its header. For example,
						// <key>A</key><array><dict>...</dict></array> yields [section "A", string
						// group].
						groups.add(createCityGroup(cityList));
						cityList = null;
					}
				}
			}
				break;
			}
			eventType = parser.next();
		}

		return groups;
	}
}
