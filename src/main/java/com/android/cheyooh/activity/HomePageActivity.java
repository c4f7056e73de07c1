/*
 * Runs the app's four-tab home screen. Bottom radio buttons switch among fragments kept in the
 * fragment manager under their class-name tags. A red dot over each tab comes from a server answer
 * that is cached in the "userinfo" preferences for the current day. The base class's init hooks
 * (initViews, initData, initTitleBar) handle the launching city, show tab 0 and start push setup,
 * the update check, dialogs and background NetTasks. NetTasks report back to onTaskRunSuccessful
 * by sequence code, and codes not handled here go to the single registered TaskResultListener. A
 * broadcast receiver reloads data when the network returns, and tasks kept in pendingTasks are
 * cancelled on destroy or when the city is switched.
 */
package com.android.cheyooh.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.car.QuoteBaseFragmentActivity;
import com.android.cheyooh.c.home.FinancialFragment;
import com.android.cheyooh.c.home.HomeFragment;
import com.android.cheyooh.c.home.InformationFragment;
import com.android.cheyooh.c.home.InformationFragment2;
import com.android.cheyooh.c.home.UserCenterFragment;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.task.CachedNetEngine;
import com.android.cheyooh.info.BottomRedPointSwitchRequest;
import com.android.cheyooh.info.CountTimestampRequest;
import com.android.cheyooh.info.InfoTimestampRequest;
import com.android.cheyooh.f.a.user.PushSubmitRequest;
import com.android.cheyooh.f.a.user.UserDetailRequest;
import com.android.cheyooh.weatheroil.WeatherOilRequest;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.f.b.info.RedPointResultData;
import com.android.cheyooh.f.b.user.UserDetailResultData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.push.PushTagBuilder;
import com.android.cheyooh.push.PushTagManager;
import com.android.cheyooh.util.AdClickReporter;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.util.IntegralHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.dialog.GuideDialog;
import com.android.cheyooh.view.dialog.TextDialog;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Serves as its own click, checked-change and NetTask listener, so the tab buttons, and every task
 * given setCallback(this), call back into this one instance.
 */
public class HomePageActivity extends QuoteBaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, NetTask.TaskListener {
	/**
	 * radio buttons of tab menus
	 */
	private RadioButton homeRadio, infoRadio, findRadio, userRadio;

	/**
	 * The fragment currently shown; selectTab hides it when another tab is picked.
	 */
	private Fragment currentFragment;
	/**
	 * Starts at -1 so the first selectTab(0) passes the index != currentTabIndex check and really
	 * shows a fragment.
	 */
	private int currentTabIndex = -1;
	private FragmentManager fragmentManager;

	public boolean active;

	/**
	 * Red-dot overlays for the home, info, find and user tabs, bound in initData and toggled
	 * between VISIBLE and INVISIBLE.
	 */
	private FrameLayout redHomeLayout, redInfoLayout, redFindLayout, redUserLayout;

	/**
	 * fragment classes for view switching
	 */
	private Class<?>[] fragmentClasses = new Class<?>[] { HomeFragment.class,
			InformationFragment.class, FinancialFragment.class,
			UserCenterFragment.class };

	/**
	 * Receives results this activity does not consume itself; while it is null those results are
	 * dropped.
	 */
	private TaskResultListener resultListener;

	/**
	 * store the latest result data of task
	 */
	private Map<Integer, BaseResultData> taskResults;

	/* list holds tasks for canceling later */
	private LinkedList<NetTask> pendingTasks = new LinkedList<NetTask>();

	/** last time pressed BACK key */
	private long lastBackPressTime = 0;

	/**
	 * Maps a tab button to fragment index 0 to 3. As side effects it saves that tab's red-dot flag
	 * as "0", hides its dot and logs an analytics event. An unknown view id returns
	 * currentTabIndex, which makes selectTab a no-op.
	 */
	@SuppressLint("NewApi")
	private int resolveMenuIndex(View v) {
		int index = currentTabIndex;
		switch (v.getId()) {

			case R.id.home_menu_home: {
				index = 0;
				// Saving "0" keeps the dot hidden for the rest of the day, because
				// refreshRedPoints reads these saved flags while red_point_date equals today.
				SharedPreferences perferences = getSharedPreferences("userinfo", MODE_PRIVATE);
				perferences.edit().putString("red_point_home", "0").apply();
				if(redHomeLayout.getVisibility() == View.VISIBLE){
					redHomeLayout.setVisibility(View.INVISIBLE);
				}
				MobclickAgent.onEvent(context, "z1");
			}
				break;
			case R.id.home_menu_info: {
				index = 1;
				SharedPreferences perferences = getSharedPreferences("userinfo", MODE_PRIVATE);
				perferences.edit().putString("red_point_info", "0").apply();
				if(redInfoLayout.getVisibility() == View.VISIBLE){
					redInfoLayout.setVisibility(View.INVISIBLE);
				}
				MobclickAgent.onEvent(context, "2");
			}
				break;
			case R.id.home_menu_find: {
				index = 2;
				SharedPreferences perferences = getSharedPreferences("userinfo", MODE_PRIVATE);
				perferences.edit().putString("red_point_find", "0").apply();
				if(redFindLayout.getVisibility() == View.VISIBLE){
					redFindLayout.setVisibility(View.INVISIBLE);
				}
				MobclickAgent.onEvent(context, "z3");
			}
				break;
			case R.id.home_menu_user: {
				index = 3;
				SharedPreferences perferences = getSharedPreferences("userinfo", MODE_PRIVATE);
				perferences.edit().putString("red_point_user", "0").apply();
				if(redUserLayout.getVisibility() == View.VISIBLE){
					redUserLayout.setVisibility(View.INVISIBLE);
				}
				MobclickAgent.onEvent(context, "z4");
			}
				break;
			default:
				break;
		}

		return index;
	}

	/**
	 * Writes the same home_setting keys that handleCityIntent writes and showCityChangeTip reads;
	 * commit() writes synchronously before returning.
	 */
	private void saveCurrentCity(String cityName, String cityId) {
		SharedPreferences preferences = getSharedPreferences("home_setting",
				MODE_PRIVATE);
		Editor e = preferences.edit();
		e.putString("currentCity", cityName);
		e.putString("currentCityCode", cityId);
		e.commit();
	}

	/**
	 * Used for event notifications that carry no data, such as code 4097; nothing happens when no
	 * listener is set.
	 */
	private void dispatchResult(int seqId, BaseResultData result) {
		if (resultListener != null) {
			resultListener.onTaskResult(seqId, result);
		}
	}

	/**
	 * Builds the tab's fragment by reflection through its public no-arg constructor. Returns null
	 * for an index at or past the array length, or when instantiation fails; a negative index
	 * would throw ArrayIndexOutOfBoundsException.
	 */
	private Fragment createFragment(final int index) {
		Fragment fragment = null;
		if (index < fragmentClasses.length) {
			try {
				Class<? extends Fragment> c = (Class<? extends Fragment>) fragmentClasses[index];
				fragment = c.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return fragment;
	}

	/**
	 * The fully qualified class name serves as the fragment tag, so a tab's existing fragment is
	 * found again by class; returns null past the end of the array.
	 */
	private String getFragmentClassName(final int index) {
		String name = null;
		if (index < fragmentClasses.length) {
			name = fragmentClasses[index].getName();
		}
		return name;
	}

	/**
	 * Limits the guide to two showings in total and at most one per calendar day. Example: count 0
	 * with no saved date shows it and saves count 1 with today's date. A second call on the same
	 * day is skipped. The next day it shows again and saves count 2, after which the count check
	 * blocks it for good.
	 */
	private void showCreateGuideDialog() {
		SharedPreferences perferences = getSharedPreferences("guide",
				MODE_PRIVATE);
		int createGuideTimes = perferences.getInt("create_guide_times", 0);

		// show dialog only once each day and limit dialog times to 2.
		if (createGuideTimes < 2) {
			final Date currentTime = new Date();
			SimpleDateFormat createGuideDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			final String date = createGuideDateFormat.format(currentTime);
			String lastShowCreateGuideDateToString = perferences.getString(
					"last_create_guide_date", "");

			if (!lastShowCreateGuideDateToString.equals(date)) {
				GuideDialog.createLoadingDialog(this, 5);
				Editor editor = perferences.edit();
				createGuideTimes++;
				editor.putInt("create_guide_times", createGuideTimes)
						.putString("last_create_guide_date", date).apply();
			}
		}

	}

	/**
	 * After 10000 ms, the handler, bound to the calling thread's looper, sends the push
	 * registration id on a new thread with code 2001. The task goes into pendingTasks so
	 * cancelPendingTasks can reach it if it is still running.
	 */
	private void scheduleRegistrationReport() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PushSubmitRequest request = new PushSubmitRequest(
						JPushInterface.getRegistrationID(HomePageActivity.this));
				NetTask task = new NetTask(HomePageActivity.this,
						request, 2001);
				pendingTasks.add(task);
				new Thread(task).start();
			}
		}, 10000);
	}

	/**
	 * Each tab button gets both listeners: clicks drive tab switching, while checked-state changes
	 * only recolour the label.
	 */
	private void bindMenuButtons() {
		homeRadio = (RadioButton) findViewById(R.id.home_menu_home);
		infoRadio = (RadioButton) findViewById(R.id.home_menu_info);
		findRadio = (RadioButton) findViewById(R.id.home_menu_find);
		userRadio = (RadioButton) findViewById(R.id.home_menu_user);

		homeRadio.setOnClickListener(this);
		infoRadio.setOnClickListener(this);
		findRadio.setOnClickListener(this);
		userRadio.setOnClickListener(this);
		homeRadio.setOnCheckedChangeListener(this);
		infoRadio.setOnCheckedChangeListener(this);
		findRadio.setOnCheckedChangeListener(this);
		userRadio.setOnCheckedChangeListener(this);
	}

	/**
	 * When red_point_date equals today's yyyy-MM-dd string, the four saved flags are reused.
	 * Otherwise the server is asked with code 31, and onTaskRunSuccessful then saves the date and
	 * the flags. Any flag other than "1", including a missing or empty one, hides the dot.
	 */
	private void refreshRedPoints(){
		SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		String homeRedPoint;
		String infoRedPoint;
		String findRedPoint;
		String userRedPoint;
		String dateStr = preferences.getString("red_point_date", "");

		// Today's date in the default time zone, formatted the same way as the date saved in
		// onTaskRunSuccessful, so the string comparison works.
		Date savedDate = new Date();
		SimpleDateFormat savedDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		String saveDate = savedDateFormat.format(savedDate);

		//当天已获取过则使用保存的状态，否则从服务器获取
		if(dateStr != null && dateStr.equals(saveDate)){
			homeRedPoint = preferences.getString("red_point_home", "");
			infoRedPoint = preferences.getString("red_point_info", "");
			findRedPoint = preferences.getString("red_point_find", "");
			userRedPoint = preferences.getString("red_point_user", "");
			if("1".equals(homeRedPoint)){
				redHomeLayout.setVisibility(View.VISIBLE);
			} else {
				redHomeLayout.setVisibility(View.INVISIBLE);
			}
			if("1".equals(infoRedPoint)){
				redInfoLayout.setVisibility(View.VISIBLE);
			} else {
				redInfoLayout.setVisibility(View.INVISIBLE);
			}
			if("1".equals(findRedPoint)){
				redFindLayout.setVisibility(View.VISIBLE);
			} else {
				redFindLayout.setVisibility(View.INVISIBLE);
			}
			if("1".equals(userRedPoint)){
				redUserLayout.setVisibility(View.VISIBLE);
			} else {
				redUserLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			// Kept in pendingTasks and given this activity as callback, so the answer arrives in
			// the code-31 branch of onTaskRunSuccessful.
			BottomRedPointSwitchRequest request = new BottomRedPointSwitchRequest();
			NetTask task = new NetTask(HomePageActivity.this,
					request, 31);
			pendingTasks.add(task);
			task.setCallback(this);
			new Thread(task).start();
		}

	}

	/*
	 * check if current login user doesn't have a user name, 
	 * if so, fetch it from server.
	 */
	private void checkUserNameIfLogin(){
		if (UserInfo.isLogin(context) && TextUtils.isEmpty(UserInfo.getUserLogInName(context)) ){
			UserDetailRequest.fetchUserInfoAsync(context, 34, this);
		}
	}

	/**
	 * Loads the city list through a cache-backed engine keyed wz_city_list_v5 with code 20. No
	 * callback is set here, and the task is not added to pendingTasks.
	 */
	private void loadCityList(){
		CachedNetEngine cityEngine = new CachedNetEngine(this, "wz_city_list_v5");
		NetTask citiesTask = new NetTask(this, cityEngine, 20);
		new Thread(citiesTask).start();
	}
	
	/**
	 * public methods for outside
	 */

	public interface TaskResultListener {
		/**
		 * seqId is the NetTask code, or an event code such as 4097 or 17; result is null for those
		 * events.
		 */
		void onTaskResult(int seqId, BaseResultData result);
	}
	
	/**
	 * Shows the fragment for index in one transaction. On first use it creates and adds the
	 * fragment; otherwise it shows the one found by its class-name tag. The previous fragment is
	 * hidden and its user-visible hint cleared. Asking for the tab already shown does nothing.
	 */
	public void selectTab(int index) {
		if (index != currentTabIndex) {
			FragmentTransaction t = fragmentManager.beginTransaction();
			String tag = getFragmentClassName(index);
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment == null) {
				fragment = createFragment(index);
				t.add(R.id.home_activity_realtabcontent, fragment, tag);
				fragment.setUserVisibleHint(true);
				if (currentFragment != null) {
					t.hide(currentFragment);
					currentFragment.setUserVisibleHint(false);
				}
			} else {
				// The fragment exists, but this activity holds no current one, as when the
				// fragment manager already had tabs such as ones restored with saved state. Every
				// other tab found by tag is therefore hidden explicitly so only the chosen one
				// stays visible.
				if (currentFragment == null) {
					for (int i = 0; i < fragmentClasses.length; i++) {
						// hide not current fragments.
						if (i != index) {
							String name = fragmentClasses[i].getName();
							Fragment f = fragmentManager.findFragmentByTag(name);
							if (f != null) {
								t.hide(f);
							}
						}
					}
					t.show(fragment);
					fragment.setUserVisibleHint(true);
				} else {
					t.hide(currentFragment);
					t.show(fragment);
					fragment.setUserVisibleHint(true);
					currentFragment.setUserVisibleHint(false);
				}
			}
			// The fields are updated after commit so the next call hides this fragment.
			t.commit();
			currentFragment = fragment;
			currentTabIndex = index;
		}
	}

	/**
	 * Keeps only the latest result per task code, so a later result with the same code replaces
	 * the earlier one. The map is created on first use, and the method is synchronized on the
	 * activity, so concurrent callers cannot race on the creation or the put.
	 */
	@SuppressLint("UseSparseArrays")
	public synchronized void saveTaskResult(int taskId, BaseResultData data) {
		if (taskResults == null) {
			taskResults = new HashMap<Integer, BaseResultData>();
		}
		taskResults.put(taskId, data);
	}

	/**
	 * An intent with extras saves the city only when both cityName and cityId are non-empty;
	 * extras lacking either do nothing. An intent without extras instead checks whether to offer
	 * the located city.
	 */
	public void handleCityIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// save the city passed in the intent extras.
			String cityName = bundle.getString("cityName");
			String cityId = bundle.getString("cityId");
			// After saving, the push city tag is rebuilt and alias and tags are reapplied, so
			// pushes follow the newly chosen city.
			if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityId)) {
				SharedPreferences preferences = getSharedPreferences(
						"home_setting", MODE_PRIVATE);
				Editor e = preferences.edit();
				e.putString("currentCity", cityName);
				e.putString("currentCityCode", cityId);
				e.commit();
				// 切换城市之后推送设置城市tag
				PushTagBuilder.saveCityTag(HomePageActivity.this, cityName);
				PushTagManager.applyAliasAndTags(context);
				LogUtil.info("HomePageActivity", "city info saved:" + cityName);
			}
		} else {
			// check if location city changed
			showCityChangeTip();
		}
	}

	@Override
	public void setCurrentTab(int index) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_homepage;
	}

	/**
	 * Applies the city from the launching intent through handleCityIntent.
	 */
	@Override
	protected void initViews() {
		handleCityIntent(getIntent());
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		// When INFO_FRAGMENT_TYPE is 1, only the second tab's fragment class is swapped. This must
		// happen before selectTab, because tags and new instances both come from fragmentClasses.
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		// 资讯页面类型为1时，使用另一组首页fragment
		if (spf.getInt("INFO_FRAGMENT_TYPE", 0) == 1) {
			fragmentClasses = new Class<?>[] { HomeFragment.class,
					InformationFragment2.class,FinancialFragment.class,
					UserCenterFragment.class};
		}
		
		fragmentManager = getSupportFragmentManager();
		bindMenuButtons();
		redHomeLayout = (FrameLayout)findViewById(R.id.fl_red_home);
		redInfoLayout = (FrameLayout)findViewById(R.id.fl_red_info);
		redFindLayout = (FrameLayout)findViewById(R.id.fl_red_find);
		redUserLayout = (FrameLayout)findViewById(R.id.fl_red_user);
		// Shows tab 0 first; this needs fragmentManager, which is assigned above.
		selectTab(0);

		/**
		 * 程序启动
		 */
		IntegralHelper.reportEvent(this, null, IntegralEvent.app_start);

	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Despite the hook's name, this runs the startup side work: guide and ad dialogs, weather for
	 * the stored city, push init, the update check, red dots, the delayed push-id report, receiver
	 * registration, the ad-click fetch and the push alias.
	 */
	@Override
	protected void initTitleBar() {
		showCreateGuideDialog();
		GuideDialog.createAdgDialog(this, 4);
		loadLocationInfo();
		initJPush();
		checkAppUpdate();
		refreshRedPoints();
		// report push registration id after 10 seconds.
		scheduleRegistrationReport();
		// 注册监听网络变化广播
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter
				.addAction("com.android.cheyooh.SynDataInfoService.success");
		intentFilter
				.addAction("LocationService.locationSuccess");

		// Unregistered in onDestroy. CONNECTIVITY_ACTION is a sticky broadcast, so the receiver
		// usually gets it right after registration, which starts the first ad and city-list load
		// when online.
		registerReceiver(networkReceiver, intentFilter);

		AdClickReporter reporter = AdClickReporter.getInstance(
				getApplicationContext(), new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
					};
				});
		reporter.scheduleFetch();

		updatePushAlias();
	}

	/**
	 * Requests weather and oil data with city[1] from the stored city under code 16; nothing is
	 * requested when no city is stored.
	 */
	public void loadLocationInfo() {
		String[] city = CitySettings.loadCity(this);
		if (city != null) {
			WeatherOilRequest cityWeatherRequest = new WeatherOilRequest(city[1]);
			NetTask cityWeatherTask = new NetTask(this, cityWeatherRequest, 16);
			cityWeatherTask.setCallback(this);
			new Thread(cityWeatherTask).start();
		}
	}

	/**
	 * 加载广告数据
	 */
	public void loadAdvertisements() {
		// Two requests, codes 29 and 30, both kept in pendingTasks so a city switch or onDestroy
		// can cancel them. Their results reach the TaskResultListener through the default branch
		// of onTaskRunSuccessful.
		InfoTimestampRequest request = new InfoTimestampRequest("ad_home_ads");
		NetTask netTask = new NetTask(this, request, 29);
		netTask.setCallback(this);
		pendingTasks.add(netTask);
		new Thread(netTask).start();

		CountTimestampRequest produceAdRequest = new CountTimestampRequest("ad_home_produce_ads");
		NetTask produceAdTask = new NetTask(this, produceAdRequest, 30);
		produceAdTask.setCallback(this);
		pendingTasks.add(produceAdTask);
		new Thread(produceAdTask).start();
	}

	/*
	 * set push alias and tags.
	 */
	public void updatePushAlias(){
		// reset push alias
		if (UserInfo.isLogin(context)) {
			// A logged-in user gets their own alias and a logged-out user an empty member id. Both
			// cases then reapply alias and tags.
			PushTagBuilder.setCurrentUserAlias(context);
		} else {
			PushTagBuilder.setAliasByMemberId(context, "");
		}
		PushTagManager.applyAliasAndTags(context);
	}

	@Override
	public int getQuoteType() {
		return 1;
	}

	/**
	 * Exiting needs two presses within 2000 ms. Example: a press at t=0 shows the toast and stores
	 * 0. A press at 1500 ms finishes. A press at 2500 ms instead shows the toast again and
	 * restarts the window.
	 */
	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		if (lastBackPressTime == 0
				|| Math.abs(now - lastBackPressTime) >= 2 * 1000) {
			Toast.makeText(this, R.string.press_again_to_exit,
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = now;
		} else {
			this.finish();
			super.onBackPressed();
		}
	}

	/**
	 * Listeners
	 */

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked tabs take the navigation-bar colour and unchecked ones 0x555555.
		if (isChecked) {
			buttonView.setTextColor(getResources().getColor(R.color.app_navigationbar_bg_color));
		} else {
			buttonView.setTextColor(getResources().getColor(R.color.color_555555));
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
		// resolveMenuIndex runs before selectTab, so its red-dot clearing and analytics happen
		// even when the tab is already shown.
		selectTab(resolveMenuIndex(v));
	}

	/**
	 * Activity life cycle methods
	 */

	@Override
	protected void onDestroy() {
		// Pending tasks are cancelled before super.onDestroy so their callbacks are cleared while
		// the activity is being torn down.
		unregisterReceiver(networkReceiver);
		cancelPendingTasks();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(context);
		MobclickAgent.onPause(context);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(context);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * NetTask listening
	 */

	@Override
	public void onTaskRunCanceled(int code) {

	}

	@Override
	public void onTaskRunError(int code) {
		LogUtil.debug("cache", "onTaskRunError");
	}

	/**
	 * Any result with a non-zero error code is ignored. Others are saved by code first, then
	 * branched: 6 is only saved, 31 sets the red dots, 34 stores user details, and every other
	 * code goes to the listener.
	 */
	@Override
	public void onTaskRunSuccessful(int code, BaseNetEngine request) {
		BaseResultData result = request.getResultData();
		if (result.getErrorCode() != 0) {
			return;
		}
		saveTaskResult(code, result);
		switch (code) {
		case 6:
			break;
		case 31:{
			// Server keys home_type, news_type, welfare_type and user_type map to the home, info,
			// find and user tabs. "1" shows the dot and saves "1"; any other value, or a missing
			// one, hides it and saves "0". A null map changes nothing and saves no date.
			Map<String ,String > resultMap  = ((RedPointResultData)result).getRedPoints();
			if(resultMap != null){
				SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
				Date savedDate = new Date();
				SimpleDateFormat savedDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				String saveDate = savedDateFormat.format(savedDate);
				// Saving today's date makes refreshRedPoints reuse these flags instead of asking
				// the server again until the date changes.
				preferences.edit().putString("red_point_date", saveDate).commit();
				if("1".equals(resultMap.get("home_type"))){
					redHomeLayout.setVisibility(View.VISIBLE);
					preferences.edit().putString("red_point_home", "1").commit();
				} else {
					redHomeLayout.setVisibility(View.INVISIBLE);
					preferences.edit().putString("red_point_home", "0").commit();
				}
				if("1".equals(resultMap.get("news_type"))){
					redInfoLayout.setVisibility(View.VISIBLE);
					preferences.edit().putString("red_point_info", "1").commit();
				} else {
					redInfoLayout.setVisibility(View.INVISIBLE);
					preferences.edit().putString("red_point_info", "0").commit();
				}
				if("1".equals(resultMap.get("welfare_type"))){
					redFindLayout.setVisibility(View.VISIBLE);
					preferences.edit().putString("red_point_find", "1").commit();
				} else {
					redFindLayout.setVisibility(View.INVISIBLE);
					preferences.edit().putString("red_point_find", "0").commit();
				}
				if("1".equals(resultMap.get("user_type"))){
					redUserLayout.setVisibility(View.VISIBLE);
					preferences.edit().putString("red_point_user", "1").commit();
				} else {
					redUserLayout.setVisibility(View.INVISIBLE);
					preferences.edit().putString("red_point_user", "0").commit();
				}
			}
		}break;
		case 34:{
			// The answer to checkUserNameIfLogin, sent when a logged-in user has an empty login
			// name.
			UserDetailResultData resultData = (UserDetailResultData) request.getResultData();
			UserDetailRequest.handleUserInfoResult(context, resultData);
			break;
		}
		default:
			if (resultListener != null) {
				resultListener.onTaskResult(code, result);
			}
			break;
		}
	}

	/**
	 * Components
	 */

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the network is available after a connectivity change, fetches a missing user
			// name, ads and the city list; otherwise a toast is shown. A sync success is passed on
			// as code 4097 with null data, and a location success may offer the located city.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetworkUtils.isNetworkAvailable(HomePageActivity.this)) {
					checkUserNameIfLogin();
					loadAdvertisements();
					loadCityList();
					LogUtil.info("HomePageActivity", "CONNECTIVITY_ACTION loadAdertisement !!");
				} else
					Toast.makeText(HomePageActivity.this.context,
							R.string.net_no_available, Toast.LENGTH_LONG).show();
			} else if (intent
					.getAction()
					.equals("com.android.cheyooh.SynDataInfoService.success")) {
				LogUtil.info("HomePageActivity", "mNetReceiver !");
				dispatchResult(4097, null);
			} else if (intent
					.getAction()
					.equals("LocationService.locationSuccess")) {
				showCityChangeTip();
			}

		};
	};

	/**
	 * private methods for inside
	 */
	/** 初始化极光推送 */
	private void initJPush() {
		JPushInterface.setDebugMode(false);// 设置调试模式
		boolean isPushStoped = JPushInterface.isPushStopped(HomePageActivity.this);
		if (isPushStoped) {// 判断是否为暂停状态
			JPushInterface.resumePush(HomePageActivity.this);
		} else {
			JPushInterface.init(HomePageActivity.this);
		}
	}
	

	/**
	 * 检查更新
	 */
	private void checkAppUpdate(){
		 // With update_wifi set to "false" and the dialog style, the update info is shown only
		 // when the check returns error code 0 with a non-null update whose type is not NoNeed.
		 // Other outcomes are only logged.
		 final IFlytekUpdate updateManager = IFlytekUpdate.getInstance(this);   
		 /** 关闭调试模式 */
		 updateManager.setDebugMode(false);
		 updateManager.setParameter("update_wifi", "false");
		 /** 以对话框形式*/
		 updateManager.setParameter("update_style", "dialog");
		 updateManager.autoUpdate(this, new IFlytekUpdateListener() {
	            public void onResult(int errorCode, UpdateInfo update) {
	                if (errorCode == 0 && update != null) {
	                    if (update.getUpdateType() != UpdateType.NoNeed) {
	                    	updateManager.showUpdateInfo(HomePageActivity.this, update);
	                    }
	                } else {
	                	LogUtil.info("HomePageActivity", "请求更新失败！\n更新错误码："+errorCode);
	                }
	            }
	        });
	}


	/**
	 * Offers once to switch the saved city to the located one. This needs location info, all four
	 * stored values non-empty and different city names. The tipShow flag is only ever set here,
	 * never cleared. Accepting saves the located city, sends code 17 with null data to the
	 * listener, cancels pending tasks and reloads ads.
	 */
	private void showCityChangeTip() {
		if (CheyoohApp.location == null) {
			return; // location info non-exists
		}
		SharedPreferences preferences = getSharedPreferences("home_setting",
				MODE_PRIVATE);
		if (preferences.getBoolean("tipShow", false)) {
			return; // show once in app life.
		}
		String cityName = preferences.getString("currentCity", null);
		final String cityCode = preferences
				.getString("currentCityCode", null);
		final String locationCityName = preferences.getString("locationCity",
				null);
		final String locationCityCode = preferences.getString(
				"locationCityCode", null);
		if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)
				&& !TextUtils.isEmpty(locationCityName)
				&& !TextUtils.isEmpty(locationCityCode)
				&& !cityName.equals(locationCityName)) {
			final TextDialog dialog = new TextDialog(this);
			dialog.showTitle(R.string.tip);
			dialog.setContent(getString(R.string.home_location_city,
					locationCityName, locationCityName));
			dialog.showButton1(android.R.string.ok, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					saveCurrentCity(locationCityName, locationCityCode);
					if (resultListener != null) {
						resultListener.onTaskResult(17, null);
					}
					cancelPendingTasks();
					loadAdvertisements();
					MobclickAgent.onEvent(HomePageActivity.this, "z0_3", "切换");
				}
			});
			dialog.showButton2(android.R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MobclickAgent.onEvent(HomePageActivity.this, "z0_3",
							"不切换");
				}
			});
			dialog.show();
			// The flag is written as soon as the dialog is shown, so leaving without choosing also
			// blocks a later prompt.
			preferences.edit().putBoolean("tipShow", true).commit();
		}
	}

	/**
	 * Each running task has its callback cleared before cancel; the whole list, finished tasks
	 * included, is emptied afterwards.
	 */
	private void cancelPendingTasks() {
		if (pendingTasks.size() > 0) {
			for (int i = 0; i < pendingTasks.size(); i++) {
				NetTask netTask = pendingTasks.get(i);
				if (netTask != null && netTask.isRunning()) {
					netTask.setCallback(null);
					netTask.cancel();
				}
			}
			pendingTasks.clear();
		}
	}

	/**
	 * Replaces any earlier listener, since only one receives forwarded results.
	 */
	public void setResultListener(TaskResultListener listener) {
		resultListener = listener;
	}
}
