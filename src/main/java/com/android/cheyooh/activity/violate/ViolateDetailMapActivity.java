/*
 * Shows one traffic violation's details and places its location on an AMap map. initListeners
 * reads the violation and city from the Intent, initViews fills the info panel and sets up the
 * agency button, and initData starts a POI search for the violation's location. A POI hit is drawn
 * as an overlay. A miss trims the name and searches again, and the last fallback geocodes the city
 * and shows the info panel. The agency button checks login, then runs a NetTask whose success
 * opens the confirm-order screen with the sorted violations.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.Province;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.violate.ViolationComparator;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseMapActivity;
import com.android.cheyooh.activity.user.UserLoginActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.violate.ViolateAgencyRequest;
import com.android.cheyooh.parse.violation.ViolationAgencyData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.dialog.DialogUtils;
import com.android.cheyooh.view.dialog.LoadingDialog;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.android.cheyooh.view.violate.ViolatePoiOverlay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地图上 显示违章 具体地址
 * 
 */
public class ViolateDetailMapActivity extends BaseMapActivity implements
		GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, NetTask.TaskListener {

	/**
	 * Set from the "violation_model" extra in initListeners and null before that; initViews
	 * tolerates null, but initData dereferences it.
	 */
	private TrafficViolation violation; // 违章记录对象
	private TitleBarLayout titleBarLayout;
	private LinearLayout infoLayout;
	/**
	 * Created lazily on the first geocodeAddress call and reused afterwards, with this activity as
	 * its listener.
	 */
	private GeocodeSearch geocodeSearch;
	/**
	 * Kept so onPoiSearched can ignore any result whose query is not equal to the most recent one.
	 */
	private PoiSearch.Query poiQuery;// Poi查询条件类
	/**
	 * From the "city" extra; it scopes every POI search and is the address geocoded when all POI
	 * searches miss.
	 */
	private String violationCity;
	/**
	 * Name of the latest POI search; onPoiSearched trims it on a miss.
	 */
	private String poiName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_violate_detail;
	}

	@Override
	protected void initViews() {
		infoLayout = (LinearLayout) findViewById(R.id.rl_info);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);

		// Every field read for the panel comes from violation, so the panel is left unfilled when
		// no extra was passed.
		if (violation != null) {

			initMyLocation();
		}

		initWaitView();

	}

	@Override
	protected void initData() {
		titleBarLayout.setTitleBarListener(this);
		// 搜索违章地点
		searchPoi(violation.getLocation(), violationCity);

		// This Province is only used to build the log line below; nothing else reads it.
		Province province = new Province();
		province.setProvinceName(violationCity);
		LogUtil.info("posiSearch :", "poiDesc :" + province.getProvinceCode()
				+ " code:" + violationCity);

	}

	@Override
	protected void initListeners() {

		myLocationEnabled = false;

		// Both extras are read here, so violation and violationCity stay null until this method
		// runs.
		violation = (TrafficViolation) getIntent().getSerializableExtra(
				"violation_model");

		violationCity = getIntent().getStringExtra("city");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 在指定城市中搜索违章地点的POI
	 * 
	 * @param poiDesc
	 * @param cityName
	 */
	private void searchPoi(String poiDesc, String cityName) {
		
		/**
		 * 判断是否有全角空格，如果有取第一段为查询地址
		 */
		if(null != poiDesc && poiDesc.contains("　")){
			poiName = this.firstSegment(poiDesc);
		}else{
			poiName = poiDesc;
		}
		LogUtil.debug("posiSearch :", "poiDesc :" + poiName + " code:" + cityName);
		poiQuery = new PoiSearch.Query(poiName, "", cityName);
		// Asks for a single result on the first page, the page numbering starting at 0.
		poiQuery.setPageSize(1);
		poiQuery.setPageNum(0);

		// 构造 PoiSearch 对象，并设置监听
		PoiSearch poiSearch = new PoiSearch(this, poiQuery);
		// Results arrive asynchronously in onPoiSearched.
		poiSearch.setOnPoiSearchListener(ViolateDetailMapActivity.this);
		poiSearch.searchPOIAsyn();// 异步查询
	}
	private String firstSegment(String content){
		return content.split("　")[0];
	}

	/**
	 * Converts the search service's point type to the map's LatLng; onGeocodeSearched uses it to
	 * move the camera.
	 */
	public static LatLng toLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int code) {

		LogUtil.debug("city :", " code:" + code);

		// Code 0 is treated as success; any other code only produces the log line above.
		if (code == 0) {

			if (result != null && result.getQuery() != null) {
				// Stale callbacks from earlier, replaced queries fail this check and are dropped.
				if (result.getQuery().equals(poiQuery)) {

					List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始

					List<SuggestionCity> suggestionCities = result
							.getSearchSuggestionCitys();

					if (poiItems != null && poiItems.size() > 0) {

						ViolatePoiOverlay poiOverlay = new ViolatePoiOverlay(
								aMap, poiItems);
						// Clears this overlay's markers before adding them; zoomToSpan then fits
						// the camera around the items.
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						// Suggested cities are only logged, so the map is not moved and no retry
						// happens on this path.
						LogUtil.debug("city :", " suggestionCities.size()  valid:");
					} else {

						// 去掉末尾两个字重新搜索，名称过短时改为按城市定位
						if (poiName != null && poiName.length() > 2) {
							// Each miss trims two characters and searches again. For example, a
							// 5-character name is tried at 5, then 3, then 1 character, and the
							// 1-character miss falls through to geocoding violationCity.
							String name = poiName.substring(0,
									poiName.length() - 2);
							// Starts a new asynchronous search, and its result comes back through
							// this same callback.
							searchPoi(name, violationCity);
						} else {
							// Reached when poiName is null or has two characters or fewer.
							geocodeAddress(violationCity);
						}
					}
				}
			} else {
				LogUtil.debug("city :", " result not valid:");
			}

		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int code) {

	}

	@Override
	public void onNaviItemClick(int index) {
	}

	/**
	 * 显示进度框并请求违章代办信息
	 */
	private void queryAgencyInfo(String lpn) {
		// The dialog is hidden in each of the success, error and cancel callbacks when the task id
		// is 1.
		LoadingDialog.createLoadingDialog(context);
		/* 交警代办信息请求 */
		ViolateAgencyRequest agencyRequest = new ViolateAgencyRequest(lpn, 1);
		// The last argument, 1, is the task id that the three callbacks check.
		NetTask agencyNetTask = new NetTask(context,
				agencyRequest, 1);
		agencyNetTask.setCallback(this);
		new Thread(agencyNetTask).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine result) {

		if (taskId == 1) {
			LoadingDialog.hideLoadingDialog();
			ViolationAgencyData agencyData = (ViolationAgencyData) result
					.getResultData();
			if (agencyData.getErrorCode() != 0 && context != null) {
				if (agencyData.getMessage() == null) {
					ToastUtils.showToast(context, "获取违章代办信息异常");
				} else {
					ToastUtils.showToast(context, agencyData.getMessage());
				}
			} else {
				ArrayList<TrafficViolation> displayList = agencyData
						.getViolations();
				Intent displayActivity = new Intent(context,
						ViolateAgencyConfirmOrderActivity.class);
				// Sorted with ViolationComparator before being passed as the extra; a null or
				// empty list still opens the confirm screen, only without the extra.
				if (displayList != null && displayList.size() > 0) {
					// 对数据进行排序
					Collections.sort(displayList, new ViolationComparator());
					displayActivity.putExtra(
							ViolateAgencyConfirmOrderActivity.selectedViolateKey,
							displayList);
					startActivity(displayActivity);
				} else {
					startActivity(displayActivity);
				}

			}
		}

	}

	@Override
	public void onTaskRunError(int taskId) {
		if (taskId == 1) {
			LoadingDialog.hideLoadingDialog();
		}

	}

	@Override
	public void onTaskRunCanceled(int taskId) {
		if (taskId == 1) {
			LoadingDialog.hideLoadingDialog();
		}
	}

	@Override
	public void loadData() {
		hideWaitView();
	}

	@Override
	public void onBackClick() {
		// Logs the analytics event before closing; onBackPressed does the same.
		MobclickAgent.onEvent(this, "1_8");
		finish();
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "1_8");
		finish();
	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onActionClick() {
		// Opens the agency order manager and logs an analytics event.
		Intent displayActivity = new Intent(this,
				AgencyOrderManagerActivity.class);
		startActivity(displayActivity);
		MobclickAgent.onEvent(context, "4_2_6_4_2");
	}

	private void initMyLocation() {
		TextView trafficViolationAddressTextView = (TextView) findViewById(R.id.traffic_violation_address_tv);
		TextView trafficReasonTextView = (TextView) findViewById(R.id.tv_reason);
		TextView trafficDailyReasonTextView = (TextView) findViewById(R.id.tv_daiban_reason);
		TextView trafficDailyReasonStateTextView = (TextView) findViewById(R.id.tv_daiban_state);
		TextView trafficTimeTextView = (TextView) findViewById(R.id.traffic_time_tv);
		TextView trafficViolationPointsTextView = (TextView) findViewById(R.id.traffic_violation_points_tv);
		TextView trafficViolationMoneyTextView = (TextView) findViewById(R.id.traffic_violation_money_tv);
		Button btGoToDaiban = (Button) findViewById(R.id.bt_go_to_daiban);

		String trafficViolationAddress = violation.getLocation();

		// An empty location leaves the address view's layout text.
		if (!TextUtils.isEmpty(trafficViolationAddress)) {
			trafficViolationAddressTextView.setText(trafficViolationAddress);
		}

		String trafficDailyReasonState = violation.getReason(); // 违章原因
		// 代办说明
		String trafficDailyReason = violation.getDaiBanReason();
		String canNotAgency = violation.getCanProcess();// 获取是否可以代办


		if (!TextUtils.isEmpty(trafficDailyReasonState)) {
			trafficReasonTextView.setText(trafficDailyReasonState);
		}

		String time = violation.getTime();
		if (TextUtils.isEmpty(time)) {
			time = "无时间信息";
		} else {
			// A 19-character value in the form yyyy-MM-dd HH:mm:ss loses its last three
			// characters, ":ss"; values of any other length are shown unchanged.
			if (time.length() == 19) {
				time = time.substring(0, time.length() - 3);
			}
		}
		// 违章时间赋值
		trafficTimeTextView.setText("违章时间：" + time);
		// 判断是不是代办的。
		if(!violation.isCanAgency()){
			trafficDailyReasonTextView.setText(R.string.cannot_receive_agency_service);
		}else if (!TextUtils.isEmpty(trafficDailyReason)) {
			trafficDailyReasonTextView.setText(trafficDailyReason);
		}
		String tipSign = "违章状态：";
		if(!violation.isCanAgency()){
			trafficDailyReasonStateTextView.setText(tipSign+this.getString(R.string.cannot_agency));
		}else{
			trafficDailyReasonStateTextView.setText(tipSign+violation.getTip());
		}
		// This listener stays in place only for the "1" case; the "2"/"5" branch below replaces
		// it.
		btGoToDaiban.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean loginSuccess = updateLocationStyle();
				if (loginSuccess) {
					String lpn = violation.getLpn();
					if (!TextUtils.isEmpty(lpn)) {
						queryAgencyInfo(lpn);
					} else {
						ToastUtils.showToast(ViolateDetailMapActivity.this,
								"当前违章不可代办!");
					}
				}

			}
		});
		// Button rules: agency not possible, hidden; canProcess "1", "立刻办理", which runs the login
		// check and agency query; "2" or "5", "去付款", which opens the order manager; any other
		// value, hidden.
		if(!violation.isCanAgency()){
			btGoToDaiban.setVisibility(View.GONE);
		}else if("1".equals(canNotAgency)){
			btGoToDaiban.setVisibility(View.VISIBLE);
			btGoToDaiban.setText("立刻办理");
		}else if("2".equals(canNotAgency) || "5".equals(canNotAgency)){
			btGoToDaiban.setVisibility(View.VISIBLE);
			btGoToDaiban.setText("去付款");
			btGoToDaiban.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent displayActivity = new Intent(
							ViolateDetailMapActivity.this,
							AgencyOrderManagerActivity.class);
					startActivity(displayActivity);
					MobclickAgent.onEvent(context, "4_2_6_5_1_1");
					
				}
			});
		}else{
			btGoToDaiban.setVisibility(View.GONE);
		}
		/* 设置扣分信息，罚款信息 */
		trafficViolationPointsTextView.setText(violation.getPoints() + "");
		trafficViolationMoneyTextView.setText(violation.getPenalty() + "");
	}


	/**
	 * 判断用户是否已经登录，未登录时弹出登录提示框。
	 * 
	 * @return 是否已登录
	 */
	private boolean updateLocationStyle() {

		// Returns true at once when logged in; otherwise it shows the dialog and returns false
		// without waiting, so this click stops there.
		boolean loginSuccess = true;
		boolean isLogin = UserInfo.isLogin(ViolateDetailMapActivity.this);
		if (isLogin) {
			return loginSuccess;
		} else {
			DialogUtils.showTwoButtonDialog(ViolateDetailMapActivity.this,
					getResources().getString(R.string.login_prompt),
					getResources().getString(android.R.string.ok),
					getResources().getString(android.R.string.cancel),
					new DialogUtils.OnButtonClickListener() {
						@Override
						public void confirmClick() {

							Bundle bundle = new Bundle();
							// Starts UserLoginActivity with request code 1 and a "forward" value
							// of 4.
							bundle.putInt("forward", 4);
							Intent toLogin = new Intent(
									ViolateDetailMapActivity.this,
									UserLoginActivity.class);
							toLogin.putExtras(bundle);
							startActivityForResult(toLogin,
									1);

						}

						@Override
						public void cancleClick() {
						}
					});
		}

		loginSuccess = false;
		return loginSuccess;

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

		// Only code 0 with a non-empty address list moves the camera; the first address is used at
		// zoom level 12.
		if (rCode == 0) {
			if (geocodeResult != null
					&& geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = geocodeResult.getGeocodeAddressList()
						.get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						toLatLng(address.getLatLonPoint()), 12));

				// The info panel is made visible only here, on the geocode fallback path.
				infoLayout.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * 按地名查询坐标
	 * 
	 * @param cityName
	 */
	private void geocodeAddress(String cityName) {

		// The city name is passed as the address, with null for the city argument.
		GeocodeQuery query = new GeocodeQuery(cityName, null);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode

		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch
					.setOnGeocodeSearchListener(ViolateDetailMapActivity.this);
		}

		geocodeSearch.getFromLocationNameAsyn(query);
	}
}
