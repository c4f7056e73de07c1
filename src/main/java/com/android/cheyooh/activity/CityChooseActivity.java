/*
 * Lets the user pick a city from a list parsed from the "cities" asset, from a search drop-down
 * over the same list, or from slot 1, which shows the city found by location lookup.
 * startForResult launches the screen with request code 1003, and initListeners reads the mode,
 * default city and optional target activity from the extras. initViews loads the list, builds the
 * list and search adapters over one shared cities list, and starts locating. onLocationResult
 * later rewrites slot 1. Every pick goes through selectCity, which logs analytics by mode and then
 * either opens targetActivity or returns a result that callers decode with parseResult.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.CityListProto;
import com.android.cheyooh.Models.CityListProto.City;
import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.CityListAdapter;
import com.android.cheyooh.adapter.CitySearchAdapter;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.LocationHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityChooseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		LocationHelper.LocationCallback, TitleBarLayout.TitleBarListener {
	private PinnedHeaderListView cityListView = null;
	/**
	 * Shared by both adapters and read by position in onItemClick; index 1 is the located-city
	 * slot and is replaced in place, never inserted, so the other positions stay fixed.
	 */
	private ArrayList<CityRule> cities = null;
	private AutoCompleteTextView searchView = null;
	private String defaultCity = null;
	private CityListAdapter cityAdapter;
	private LocationHelper cityLocator;
	/**
	 * True from startLocating until onLocationResult runs; onItemClick drops taps on slot 1 while
	 * it is set.
	 */
	private boolean locating = false;
	private Class<? extends Activity> targetActivity;
	/**
	 * Value of the "from" extra, 0 when absent; it selects which set of analytics event ids the
	 * log methods send.
	 */
	private int mode;
	private TitleBarLayout titleBar;
	
	/**
	 * The context is cast to Activity, so it must be one; request code 1003 is the value
	 * parseResult checks before it reads the reply.
	 */
	public static void startForResult(Context context, String defaultCity,
			int from, Class<? extends Activity> targetActivity) {
		Intent intent = new Intent(context, CityChooseActivity.class);
		Bundle args = new Bundle();
		args.putInt("from", from);
		args.putString("defaultCity", defaultCity);
		args.putSerializable("targetActivity", targetActivity);
		intent.putExtras(args);
		((Activity) context).startActivityForResult(intent, 1003);
	}

	/**
	 * 记录选择城市事件
	 * 
	 * @param cityName 城市名称
	 */
	private void logEvent(String cityName) {
		String eventId = null;
		switch (mode) {
		case 0:
			eventId = "0_1";
			break;
		case 1:
			eventId = "1_1_1";
			break;
		case 2:
			eventId = "1_2_1_1";
			break;
		}
		MobclickAgent.onEvent(this, eventId, cityName);
	}

	/**
	 * 记录事件点击结果
	 * 
	 * @param cityName 选择的城市
	 * @param isMatch true表示和defaultCity匹配，false表示不匹配.
	 */
	private void logEventWithResult(String cityName, boolean isMatch) {
		String eventId = null;
		switch (mode) {
		case 1:
			eventId = isMatch ? "1_1_1_1" : "1_1_1_2";
			break;
		case 2:
			eventId = isMatch ? "1_2_1_1_1" : "1_2_1_1_2";
			break;
		}
		MobclickAgent.onEvent(this, eventId, cityName);
	}

	/**
	 * 选择地区城市
	 * 
	 * @param cityName
	 *            城市名称
	 * @param cityId
	 *            城市代码
	 */
	private void selectCity(String cityName, String cityId) {
		logEvent(cityName);
		// The match against defaultCity is logged only when the caller supplied a non-empty
		// default city.
		if (!TextUtils.isEmpty(defaultCity)) {
			logEventWithResult(cityName, defaultCity.equals(cityName));
		}
		// There are two exits: with a target class, the city goes forward in a new activity's
		// extras; without one, it goes back to the caller as RESULT_OK data.
		if (targetActivity != null) {
			// 单独启动的时候，可以指定启动什么Activity，不用再onActivityResult时再处理
			Intent intent = new Intent(this, targetActivity);
			Bundle args = new Bundle();
			args.putString("cityName", cityName);
			args.putString("cityId", cityId);
			intent.putExtras(args);
			startActivity(intent);
			finish();
			return;
		}
		Intent intent = new Intent();
		Bundle args = new Bundle();
		args.putString("cityName", cityName);
		args.putString("cityId", cityId);
		intent.putExtras(args);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 解析地区选择界面返回的结果
	 * 
	 * @return {"城市名称", "城市代码"}，如果requestCode，resultCode或data是非正常结果，则返回null.
	 */
	public static String[] parseResult(int requestCode, int resultCode,
			Intent data) {
		// Stays null unless the result code is RESULT_OK, the request code is 1003 and the data
		// has extras; a missing cityId becomes "-1", so a reply holding only "cityName" yields
		// {cityName, "-1"}.
		String[] result = null;
		if (resultCode == RESULT_OK
				&& requestCode == 1003 && data != null) {
			Bundle args = data.getExtras();
			if(args == null) {
				LogUtil.debug("CityChooseActivity", "bundle is null");
				return result;
			}
			String cityName = args.getString("cityName");
			String cityId = args.getString("cityId");
			if (cityId == null) {
				cityId = "-1";
			}
			result = new String[] {cityName, cityId};
			LogUtil.info("CityChooseActivity", "cityName:" + cityName
					+ " cityId:" + cityId);
		} else {
			LogUtil.debug("CityChooseActivity", new StringBuilder()
					.append("requestCode:").append(requestCode)
					.append(" resultCode:").append(resultCode).append(" data:")
					.append(data).toString());
		}
		return result;
	}

	/**
	 * 记录点击定位城市统计事件
	 * 
	 * @param cityName 城市名称
	 */
	private void logLocatedCityClick(String cityName) {
		if (mode == 0) {
			MobclickAgent.onEvent(this, "0_2", cityName);
		} else if (mode == 1) {
			MobclickAgent.onEvent(this, "1_1_1_3", cityName);
		} else if (mode == 2) {
			MobclickAgent.onEvent(this, "1_2_1_1_3", cityName);
		}
	}

	/**
	 * 记录点击搜索结果的统计事件
	 * 
	 * @param cityName 城市名称
	 */
	private void logSearchResultClick(String cityName) {
		if (mode == 0) {
			MobclickAgent.onEvent(this, "0_5", cityName);
		} else if (mode == 1) {
			MobclickAgent.onEvent(this, "1_1_1_6", cityName);
		} else if (mode == 2) {
			MobclickAgent.onEvent(this, "1_2_1_1_6", cityName);
		}
	}

	/**
	 * 记录点击热门城市的统计事件
	 * 
	 * @param cityName 城市名称
	 */
	private void logHotCityClick(String cityName) {
		if (mode == 0) {
			MobclickAgent.onEvent(this, "0_3", cityName);
		} else if (mode == 1) {
			MobclickAgent.onEvent(this, "1_1_1_4", cityName);
		} else if (mode == 2) {
			MobclickAgent.onEvent(this, "1_2_1_1_4", cityName);
		}
	}

	/**
	 * 记录点击其他城市的统计事件
	 * 
	 * @param cityName 城市名称
	 */
	private void logOtherCityClick(String cityName) {
		if (mode == 0) {
			MobclickAgent.onEvent(this, "0_4", cityName);
		} else if (mode == 1) {
			MobclickAgent.onEvent(this, "1_1_1_5", cityName);
		} else if (mode == 2) {
			MobclickAgent.onEvent(this, "1_2_1_1_5", cityName);
		}
	}

	/**
	 * 读取城市列表数据
	 */
	private void loadCityList() {
		try {
			// The asset is a serialized CityList message. If parsing throws, cities stays null; if
			// conversion fails partway, cities is left holding only the rows converted so far.
			InputStream is = this.getAssets().open("cities");
			List<City> items = CityListProto.CityList.parseFrom(is)
					.getCityList();
			cities = new ArrayList<CityRule>();
			for (City item : items) {
				cities.add(toCityRule(item));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.warn("CityChooseActivity", "loadData error");
		}
	}
	
	/**
	 * A row of the asset list as the list and search adapters show it.
	 */
	private static CityRule toCityRule(City city) {
		// Copies type, name, code, pinyin and belongTo, which are the only fields the placeholders
		// built in this class set as well.
		CityRule rule = new CityRule(city.getType());
		rule.setName(city.getName());
		rule.setCityCode(city.getCode());
		rule.setPy(city.getPinyin());
		rule.setBelongTo(city.getBelongTo());
		return rule;
	}

	/**
	 * 开始定位当前城市
	 */
	private void startLocating() {
		locating = true;
		// This activity is the callback, so the outcome arrives in onLocationResult.
		cityLocator = new LocationHelper(this, this);
		cityLocator.requestLocation();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		cityListView = (PinnedHeaderListView) findViewById(R.id.city_choose_listview);
		cityListView.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.item_city_choice_list_section, cityListView, false));
		cityAdapter = new CityListAdapter(this, cities,
				new CityListAdapter.CityButtonListener() {

					@Override
					public void onRelocateClick() {
						// 先设置为"正在定位城市"，再进行定位
						CityRule city = cities.get(1);
						City.Builder newCity = City.newBuilder();
						newCity.setBelongTo(city.getBelongTo()).setPinyin("#####")
								.setType(city.getType())
								.setName("正在定位城市...").setCode("-1");
						CityRule locatingCity = toCityRule(newCity.build());
						cities.set(1, locatingCity);
						cityAdapter.notifyDataSetChanged();
						startLocating();
					}
				});
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// No header update is done while the list is hidden.
				if (view.getVisibility() == View.GONE)
					return;
				if (view instanceof PinnedHeaderListView)
					((PinnedHeaderListView) view)
							.configureHeaderView(firstVisibleItem);
			}

		});
		cityListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化搜索框
	 */
	private void initSearchView() {
		searchView = (AutoCompleteTextView) findViewById(R.id.city_choose_search_edit);
		searchView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int item, long id) {
						DensityUtil.hideSoftInput(searchView);
						searchView.dismissDropDown();
						CitySearchAdapter adapter = (CitySearchAdapter) searchView
								.getAdapter();
						CityRule curCity = adapter.getFilteredCities().get(item);
						String cityName = curCity.getName();
						String cityId = curCity.getCityCode();
						logSearchResultClick(cityName);
						selectCity(cityName, cityId);
					}
				});
		// Suggestions start after the first typed character.
		searchView.setThreshold(1);
		searchView.setAdapter(new CitySearchAdapter(this, cities));
		// The hint shows defaultCity, so initListeners must already have set it when this runs.
		if (defaultCity != null && defaultCity.length() != 0) {
			String currentCity = getResources().getString(R.string.current_city);
			searchView.setHint(currentCity + defaultCity);
		} else {
			searchView.setHint(R.string.city_search_default_hint);
		}
	}
	
	private boolean isCityUnset() {
		SharedPreferences preference = getSharedPreferences(
				"home_setting", Context.MODE_PRIVATE);
		String cityName = preference.getString(
				"currentCity", "");
		String cityCode = preference.getString(
				"currentCityCode", "");
		boolean isCityUnset = false;
		// 如果城市被清除了，那么也算城市没有设置
		if (cityName.equals("") || cityCode.equals("")) {
			isCityUnset = true;
		}
		return isCityUnset;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_city_choose;
	}

	@Override
	public void onLocationResult(AMapLocation aLocation, int status) {
		String currentCityName = null;
		String currentCityCode = null;
		String cityName = null;
		LogUtil.info("CityChooseActivity", "location onFinish    error="+ status + "city :" + aLocation.getCity()+aLocation.getCityCode());
		// Only status 0 is treated as a fix; any other status falls through to the failure
		// placeholder below.
		if (status == 0) {
			CheyoohApp.location = aLocation;
			currentCityName = aLocation.getCity();
			currentCityCode = aLocation.getCityCode();
			if (!TextUtils.isEmpty(currentCityName)) {
				// 需要匹配一下城市名称到代码
				Iterator<CityRule> it = cities.iterator();
				boolean match = false;
				while (it.hasNext()) {
					CityRule next = it.next();
					String nextCityName = next.getName();
					// Names match when they are equal or when the longer one contains the shorter.
					// For example, a located name "Suzhou City" matches a list entry "Suzhou". The
					// first matching entry in list order wins, and its list name and code replace
					// the located ones.
					if (currentCityName.length() == nextCityName.length()) {
						if (currentCityName.equals(nextCityName)) {
							match = true;
						}
					} else if (currentCityName.length() > nextCityName.length()) {
						if (currentCityName.indexOf(nextCityName) != -1) {
							match = true;
						}
					} else {
						if (nextCityName.indexOf(currentCityName) != -1) {
							match = true;
						}
					}
					if (match) {
						cityName = next.getName();
						currentCityCode = next.getCityCode();
						break;
					}
				}
			}
		} 
		// A fix whose city name matches no list entry leaves cityName null and therefore also ends
		// as the "-2" failure placeholder.
		CityRule nowCity = cities.get(1);
		City.Builder newCity = City.newBuilder();
		newCity.setBelongTo(nowCity.getBelongTo()).setPinyin("#####")
				.setType(nowCity.getType());
		if (cityName != null && currentCityCode != null) {
			newCity.setName(cityName).setCode(currentCityCode);
		} else {
			// 定位错误为-2
			newCity.setName("定位失败，请检查您的网络").setCode("-2");
		}
		CityRule currentCity = toCityRule(newCity.build());
		cities.set(1, currentCity);
		cityAdapter.notifyDataSetChanged();
		locating = false;
	}

	@Override
	protected void initViews() {
		loadCityList();
		initListView();
		initSearchView();
		startLocating();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
		Intent intent = getIntent();
		// The three getters here read the extras that startForResult put in; args is dereferenced
		// directly, so the intent must carry extras.
		mode = intent.getIntExtra("from", 0);
		Bundle args = intent.getExtras();
		defaultCity = args.getString("defaultCity");
		targetActivity = (Class<? extends Activity>) args.getSerializable("targetActivity");
	}

	@Override
	protected void initTitleBar() {
		titleBar = (TitleBarLayout)findViewById(R.id.title_layout);
		titleBar.showNavigation(false);
		// The listener that handles back and close is registered only when a city is already
		// saved; with no saved city, the home icon is hidden and no listener is set.
		if (isCityUnset()) {
			titleBar.hideTitleBarHomeIcon(false);
		} else {
			titleBar.showTitleBarHomeIcon();
			titleBar.setTitleBarListener(this);
		}
		titleBar.setTitleText(R.string.choose_city);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onCloseClick() {
		finish();
	}

	@Override
	public void onActionClick() {
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_layout) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cityLocator != null) {
			// Stops the helper from the most recent startLocating call, because each call replaces
			// cityLocator.
			cityLocator.stopLocation();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.warn("CityChooseActivity", "isGettingPosition:"+ locating + " position:" + position);
		// While locating, or after locating failed, slot 1 holds only a placeholder with code
		// "-1" or "-2", so taps on it are dropped.
		if(position == 1 && (locating == true
				|| "-2".equals(cities.get(1).getCityCode()))) {
			return;
		}
		CityRule curCity = cities.get(position);
		String cityName = curCity.getName();
		String cityId = curCity.getCityCode();
		// Analytics buckets by position: 1 is the located city, 3 through 12 are hot cities, and
		// every other position, including 0, 2 and 13 and above, is logged as an other-city click.
		if(position == 1) {
			logLocatedCityClick(cityName);
		} else if(2 < position && position < 13) {
			logHotCityClick(cityName);
		} else {
			logOtherCityClick(cityName);
		}
		selectCity(cityName, cityId);
	}

	@Override
	public void onNaviItemClick(int i) {}
}
