/*
 * Lets the user pick a city and returns it to the calling screen as an activity result.
 * loadCityList picks a module and cache file from fromType and runs a NetTask on a new thread.
 * Every task outcome ends in parseCityFile, which reads that cache file into cityRules and builds
 * the pinned-header list and the autocomplete search over the same list. After a successful or
 * failed fetch, location starts, and onLocationResult rewrites entry 1 of cityRules, the
 * located-city row, which holds code "-1" while locating and "-2" on failure. The destroyed flag
 * stops late callbacks from touching views after onDestroy.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.CityListAdapter;
import com.android.cheyooh.adapter.CitySearchAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.CachedNetEngine;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.LocationHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VAOCityChooseActivity extends BaseActivity implements NetTask.TaskListener, LocationHelper.LocationCallback {

	/**
	 * Shared by the list adapter, the search adapter and the location update. It stays null until
	 * parseCityFile succeeds, and entry 1 is read as the located-city row, so the parsed list must
	 * hold at least two entries.
	 */
	private ArrayList<CityRule> cityRules = null;

	private AutoCompleteTextView searchEdit = null;
	
	private PinnedHeaderListView listView;
	private View waitView;
	private ProgressBar progressBar;
	private TextView waitTextView;
	private LinearLayout contentLayout;
	
	private CityListAdapter cityAdapter;
	private String currentCity = null;	// 当前城市的名称
	/**
	 * True from startLocating until onLocationResult; while set, taps on row 1 are ignored.
	 */
	private boolean locating = false;
	private boolean destroyed = false;

	private UserCarInfo userCarInfo = null;

	/**
	 * Set by loadCityList from fromType and read by parseCityFile, so the file parsed matches the
	 * module just fetched.
	 */
	private String cacheFileName = CityRuleList.CACHE_QUERY_CITY_FILE;
	private NetTask cityLoader;
	private LocationHelper locationHelper;
	private CityRule selectedCityRule;
	private int fromType;
	
	private CityRuleList cityRuleList;
	/**
	 * Sent to CachedNetEngine only for fromType 3, where it is replaced by the Intent's
	 * "pageEnter" extra; that is null if the caller left it out.
	 */
	private String pageEnter = "3";
	
	
	
	/**
	 * Logs analytics events, builds the result Intent and finishes. Event names follow fromType as
	 * 0, 1 or anything else, so 3 and 4 share the third name. The event value is currentCity, not
	 * the chosen city, and the matched-or-not pair is sent only when currentCity is non-empty,
	 * compared by exact name.
	 */
	private void returnSelectedCity(CityRule city) {
	    
        if (!TextUtils.isEmpty(currentCity)) {
            if (currentCity.equals(city.getName())) {
                MobclickAgent.onEvent(
                        this,
                        fromType == 0 ? "1_4_1_1_1"
                                : fromType == 1 ? "1_7_1_7_1_1"
                                        : "1_7_2_1_1", currentCity);
            } else {
                MobclickAgent.onEvent(
                        this,
                        fromType == 0 ? "1_4_1_1_2"
                                : fromType == 1 ? "1_7_1_7_1_2"
                                        : "1_7_2_1_2", currentCity);
            }
        }
        MobclickAgent.onEvent(
                this,
                fromType == 0 ? "1_4_1_1"
                        : fromType == 1 ? "1_7_1_7_1"
                                : "1_7_2_1", currentCity);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("city", city);

		// The car and a "from" value of 3 are added only when the caller passed a car; otherwise
		// the result holds just "city".
		if (userCarInfo != null) {
			
			UserCarInfo ucInfo = userCarInfo.isExsitsInDb(this);
			// 已经存在carid，则取出carid
			if (ucInfo != null) {
				// Copies the id of the matching stored car onto the car that will be returned, so
				// the caller receives it with the rest of the car data.
				userCarInfo.setCarId(ucInfo.getCarId());
			}
			bundle.putSerializable("car", userCarInfo);
			bundle.putInt("from", 3);
		}
		
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 更新定位城市的信息
	 */
	private void updateLocatedCity(CityRule cityRule) {
		// Returns early after destroy or before the list is parsed. cityAdapter is created right
		// after cityRules is set, so notifyDataSetChanged below always has an adapter.
		if (destroyed || cityRules == null) {
			return;
		}

		// The located-city row is edited in place and the adapter is refreshed; no new rule is
		// inserted.
		CityRule rule = cityRules.get(1);
		if (cityRule == null) {
			// 没有找到对应的城市信息
			rule.setName("定位失败，请检查您的网络");
			rule.setCityCode("-2");
		} else {
			String cityName = cityRule.getName();
			String cityCode = cityRule.getCityCode();
			
			// A found rule missing its name or code is shown the same way as no match: failure
			// text and code "-2", which also makes row 1 untappable.
			if (cityName == null || cityCode == null) {
				rule.setName("定位失败，请检查您的网络");
				rule.setCityCode("-2");
			} else {
				rule.setCityCode(cityCode);
				rule.setName(cityName);
				rule.setShort_name(cityRule.getShort_name());
				rule.setPy(cityRule.getPy());
				
				cityRule.cloneRules(rule);
			}
		}
		
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		if (destroyed) {
			LogUtil.warn("VAOCityChooseActivity", "destroyed");
			return;
		}
		
		locating = true;
		// A new helper is made on every call, including each relocate click; onDestroy stops the
		// one held in this field.
		locationHelper = new LocationHelper(this, this);
		locationHelper.requestLocation();
	}

	@Override
	protected void initTitleBar() {
	}
	
	/**
	 * 初始化TitleBar及各视图
	 */
	private void initTitleBarAndViews() {
		TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBarLayout.showNavigation(false);
		titleBarLayout.setTitleText(R.string.choose_city);
		
		titleBarLayout.setTitleBarListener(new TitleBarLayout.TitleBarListener() {
			
			@Override
			public void onNaviItemClick(int index) {
			}
			
			@Override
			public void onCloseClick() {
			}
			
			@Override
			public void onBackClick() {
				onBackPressed();
			}
			
			@Override
			public void onActionClick() {
			}
		});
		
		this.contentLayout = (LinearLayout) findViewById(R.id.vao_city_choose_content_layout);
		this.listView = (PinnedHeaderListView) findViewById(R.id.vao_city_choose_listview);
		this.waitView = findViewById(R.id.vao_city_choose_wait_view);
		this.searchEdit = (AutoCompleteTextView) findViewById(R.id.vao_city_choose_search_edit);
		
		this.progressBar = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
		this.waitTextView = (TextView) findViewById(R.id.wait_view_layout_textview);
	}

	@Override
	protected void initViews() {
		// Views must be bound before loadCityList, because it calls showLoading on them at once.
		initTitleBarAndViews();
		loadCityList();
	}
	
	private void showLoading() {
		contentLayout.setVisibility(View.GONE);
		
		waitView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		waitTextView.setVisibility(View.VISIBLE);
		waitTextView.setText(R.string.loading_wait);
	}
	
	private void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		
		waitView.setVisibility(View.GONE);
	}


	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		Intent intent = this.getIntent();
		// These extras drive the rest of the screen. fromType selects the module, cache file and
		// analytics names, and currentCity sets the search hint and the event choice in
		// returnSelectedCity. A missing "from" extra gives 0.
		currentCity = intent.getStringExtra("city");
		userCarInfo = (UserCarInfo) intent.getSerializableExtra("car");
		fromType = intent.getIntExtra("from", 0);
		if (fromType == 3) {
			pageEnter = intent.getStringExtra("pageEnter");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.vao_city_choose_layout;
	}
	
	private void setupCityViews() {
	    setupListView();
        setupSearchView();
        showContent();
	}
	
	private void loadCityList() {
	    String moduleName;
	    CachedNetEngine cachedNetEngine;
	    
        showLoading();
	    // Example: fromType 3 fetches "car_city" with pageEnter and uses the car-city cache, and 4
	    // uses the license module. Any other value, such as 0, 1 or 2, uses the query-city module.
	    if (fromType == 3) {
            moduleName = "car_city";

            cachedNetEngine = new CachedNetEngine(this, moduleName, pageEnter);
            cacheFileName = CityRuleList.CACHE_CAR_CITY_FLLE;
        } else if (fromType == 4) {
            moduleName = "driverLicense_city_list";

            cachedNetEngine = new CachedNetEngine(this, moduleName);
            cacheFileName = CityRuleList.CACHE_LICENSE_CITY_FLLE;
        } else {
            moduleName = "wz_city_list_v5";
            
            cachedNetEngine = new CachedNetEngine(this, moduleName);
            cacheFileName = CityRuleList.CACHE_QUERY_CITY_FILE;
        }
        
	    // The task runs on its own thread and reports back through the TaskListener methods below;
	    // none of them checks its callback code 0.
	    cityLoader = new NetTask(this, cachedNetEngine, 0);
        cityLoader.setCallback(this);
        new Thread(cityLoader).start();
	}

	private void setupListView() {
		// 定义列表项的头部样式
		listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.city_list_section, listView, false));

		// ListView中设置适配器
		cityAdapter = new CityListAdapter(this, cityRules, new CityListAdapter.CityButtonListener() {
			@Override
			public void onRelocateClick() {
				// 头部按钮监听
				CityRule rule = cityRules.get(1);
				// The row is set to a placeholder with code "-1" and redrawn before locating
				// starts, so the user sees progress; onLocationResult later overwrites it.
				rule.setName("正在定位城市...");
				rule.setCityCode("-1");
				cityAdapter.notifyDataSetChanged();
				startLocating();
			}
		});
		listView.setAdapter(cityAdapter);

		// 设置滚动监听用于在滚动时改变头部的内容
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Passes the first visible position so the pinned header can show the section of
				// the top row; skipped while the list is hidden.
				if (view.getVisibility() != View.GONE && view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While locating, or after a failed lookup, row 1 holds a placeholder, so a tap
				// on it is ignored instead of returning a city with no real data.
				if (position == 1 && (locating || "-2".equals(cityRules.get(1).getCityCode()))) {
					// 正在定位
					return;
				}
				
				String eventName = null;

				// position indexes cityRules directly, so the adapter's rows must line up
				// one-to-one with that list.
				selectedCityRule = cityRules.get(position);
				
				// Only fromType 0, 1 and 4 set a name here; for other values eventName stays null.
				switch (fromType) {
				case 0:
					eventName = "z1_3_1_1_1";
					break;
				case 1:
					eventName = "z1_3_4_6_2_1";
					break;
				case 4:
					eventName = "z1_4_1_1_1";
					break;
				}
				MobclickAgent.onEvent(VAOCityChooseActivity.this, eventName,
						selectedCityRule.getName());
				
				
				// A second event records whether the pick was the located-city row or another row.
				if (position == 1) {
					
					switch (fromType) {
					case 0:
						eventName = "z1_3_1_1_4";
						break;
					case 1:
						eventName = "z1_3_4_6_2_2";
						break;
					case 4:
						eventName = "z1_4_1_1_2";
						break;
					}
					MobclickAgent.onEvent(VAOCityChooseActivity.this, eventName,
							selectedCityRule.getName());
					
				} else {
					
					switch (fromType) {
					case 0:
						eventName = "z1_3_1_1_5";
						break;
					case 1:
						eventName = "z1_3_4_6_2_3";
						break;
					case 4:
						eventName = "z1_4_1_1_3";
						break;
					}
					MobclickAgent.onEvent(VAOCityChooseActivity.this, eventName,
							selectedCityRule.getName());
				}
				
				// 违章查询入口：统计所选城市是否为当前城市
				if (fromType == 0) {
					if (!TextUtils.isEmpty(currentCity)) {
						if (currentCity.equals(selectedCityRule.getName())) {
							eventName = "z1_3_1_1_2";
						} else {
							eventName = "z1_3_1_1_3";
						}

						MobclickAgent.onEvent(context, eventName, selectedCityRule.getName());
					}
				}
				returnSelectedCity(selectedCityRule);
			}
		});
	}

	private void setupSearchView() {
		searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String eventName = null;
				
				// The keyboard and dropdown are closed before the activity finishes.
				DensityUtil.hideSoftInput(searchEdit);
				searchEdit.dismissDropDown();

				// position refers to the adapter's filtered results, not to cityRules, so the city
				// is taken from getFilteredCities.
				ArrayList<CityRule> rules = ((CitySearchAdapter) searchEdit.getAdapter()).getFilteredCities();
				selectedCityRule = rules.get(position);
				
				switch (fromType) {
				case 0:
					eventName = "z1_3_1_1_6";
					break;
				case 1:
					eventName = "z1_3_4_6_2_4";
					break;
				default:
					eventName = "z1_4_1_1_4";
					break;
				}
				MobclickAgent.onEvent(VAOCityChooseActivity.this, eventName, selectedCityRule.getName());
				
				returnSelectedCity(selectedCityRule);

			}
		});

		// Suggestions appear after a single typed character.
		searchEdit.setThreshold(1);
		searchEdit.setAdapter(new CitySearchAdapter(this, cityRules));
		
		// Example: with currentCity "A", the hint is the current_city text followed by "A"; null
		// or empty falls back to the default hint.
		if (currentCity == null || currentCity.length() == 0) {
			searchEdit.setHint(R.string.city_search_default_hint);
		} else {
			String fmt = getResources().getString(R.string.current_city);
			searchEdit.setHint(fmt + currentCity);
		}
	}

	/**
	 * 解析文件
	 */
	private void parseCityFile() {
		if (destroyed) {
			return;
		}

        // Parses from cacheFileName whichever task callback led here: success, error or cancel.
        cityRuleList = new CityRuleList(this, 1, cacheFileName);

		if (cityRuleList.isParserSuccess()) {
			LogUtil.debug("VAOCityChooseActivity", "load private data");
			cityRules = cityRuleList.getRuleList();
			
			setupCityViews();
		} else {
			// On failure the loading view stays up, since showContent is reached only through
			// setupCityViews.
			Toast.makeText(this, "解析文件失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
        String eventName = null;
		
		switch (fromType) {
		case 0:
			eventName = "z1_3_1_1_5";
			break;
		case 1:
			eventName = "z1_3_4_6_2_5";
			break;
		case 4:
			eventName = "z1_4_1_1_3";
			break;
		}
		// The back event is sent only if a city was picked earlier; eventName follows fromType 0,
		// 1 and 4.
		if (selectedCityRule != null) {
		    MobclickAgent.onEvent(this, eventName, selectedCityRule.getName());
		}
		

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once set, callbacks that arrive later return early in parseCityFile, startLocating and
		// updateLocatedCity.
		destroyed = true;

		if (cityLoader != null) {
			// Detaching the callback before cancel keeps the task from calling back into this
			// destroyed activity.
			cityLoader.setCallback(null);
			cityLoader.cancel();
			cityLoader = null;
		}
		
		if (locationHelper != null) {
			locationHelper.stopLocation();
		}
	}
	
	@Override
	public void onLocationResult(AMapLocation loc, int resultCode) {
		LogUtil.debug("VAOCityChooseActivity", "location onFinish    cityName=" + resultCode);
		
		// Cleared before the outcome is known, so row 1 becomes tappable again unless it ends with
		// code "-2".
		locating = false;
		// Only resultCode 0 counts as success; the location is then stored app-wide in
		// CheyoohApp.location before the city lookup.
		if (resultCode == 0) {
			// 保存定位城市信息
			CheyoohApp.location = loc;
			String cityName = loc.getCity();
			if (cityRules != null) {
				// Matches the located city name against the parsed list; with no match, row 1
				// shows the failure text.
				CityRule cityRule = cityRuleList.getCityRule(cityName);
				if (cityRule == null) {
					updateLocatedCity(null);
				} else {
					updateLocatedCity(cityRule);
				}
			} else {
				updateLocatedCity(null);
			}
		} else {
			updateLocatedCity(null);
		}
	}

	@Override
	public void onTaskRunCanceled(int callbackCode) {
		// A cancelled load still parses the cache but, unlike the other outcomes, does not start
		// locating.
		parseCityFile();
	}

	@Override
	public void onTaskRunError(int callbackCode) {
		LogUtil.debug("VAOCityChooseActivity", "onTaskRunError");
		parseCityFile();
		// Locating starts after parsing; if parsing failed, cityRules is null and
		// updateLocatedCity returns without change.
		startLocating();
	}

	@Override
	public void onTaskRunSuccessful(int callbackCode, BaseNetEngine engine) {
		LogUtil.debug("VAOCityChooseActivity", "onTaskRunSuccessful");
		parseCityFile();
		startLocating();
	}

}
