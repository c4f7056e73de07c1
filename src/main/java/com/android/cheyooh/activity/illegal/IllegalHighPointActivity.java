/*
 * Hosts a map screen with three bottom tabs: currentTab 1 shows nearby points, 2 shows sticker
 * points and 3 shows a ranking, each backed by a view built on first selection and refreshed on
 * later ones. The near and sticker views share nearContainer and the map; they take the current
 * location and draw through addMarkers. The ranking lives in rankerContainer and is keyed by city.
 * These views report back through the IllegalDelegate methods loadDataComplete, moveToOnePoint and
 * addMarkers, which switch the visible container and hide the wait view. onDestroy releases each
 * view that was created before the base map is torn down.
 */
package com.android.cheyooh.activity.illegal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseMapActivity;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.android.cheyooh.util.NetworkUtils;
import com.android.cheyooh.view.illegal.BaseHighIllegalView;
import com.android.cheyooh.view.illegal.IllegalPointRankerView;
import com.android.cheyooh.view.illegal.NearIllegalView;
import com.android.cheyooh.view.illegal.StickerIllegalView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IllegalHighPointActivity extends BaseMapActivity implements View.OnClickListener,
		IllegalDelegate {

	/**
	 * Starts at 1, so the near tab is selected on entry; only getMarkerIcon changes it.
	 */
	private int currentTab = 1;

	private RelativeLayout nearTabLayout;
	private RelativeLayout stickerTabLayout;
	private RelativeLayout rankerTabLayout;
	private FrameLayout nearContainer;
	private LinearLayout rankerContainer;
	private BaseHighIllegalView nearView;
	private BaseHighIllegalView stickerView;
	private IllegalPointRankerView rankerView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_illegal_high_point;
	}

	@Override
	protected void initViews() {
		nearTabLayout = (RelativeLayout) findViewById(R.id.bottom_layout_near);
		stickerTabLayout = (RelativeLayout) findViewById(R.id.bottom_layou_sticker);
		rankerTabLayout = (RelativeLayout) findViewById(R.id.bottom_layout_ranker);
		nearContainer = (FrameLayout) findViewById(R.id.layout_near);
		rankerContainer = (LinearLayout) findViewById(R.id.layout_rank);

		nearTabLayout.setOnClickListener(this);
		stickerTabLayout.setOnClickListener(this);
		rankerTabLayout.setOnClickListener(this);

		initWaitView();
	}

	@Override
	protected void initData() {
		// With no network, the near container is shown and the wait view is hidden at once instead
		// of waiting on a load.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			initMyLocation();
		}
	}

	@Override
	protected void initListeners() {
		myLocationEnabled = true;
	}

	@Override
	public void loadData() {
		// The near view is built whatever the tab, and getMarkerIcon(currentTab) inside
		// initNearView keeps the selected tab highlighted.
		if (currentTab == 1 || currentTab == 2) {
			initMyLocation();
		}
		initNearView();
	}

	@Override
	public void loadDataComplete(int state, int what) {
		// States 1 and 2 show the near container. State 3 shows the ranking container only when
		// what is 4; otherwise both containers are hidden and showLoadState(false, -1) is called.
		switch (state) {
		case 1:
		case 2:
			initMyLocation();
			break;
		case 3:
			if (what == 4) {
				updateLocationStyle();
			} else {
				hideContainers();
				showLoadState(false, -1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void moveToOnePoint(LatLng latLng) {
		moveToLatLng(latLng);
	}

	@Override
	protected void onRetry() {
		// A retry reloads only the ranking, for the city returned by getCity().
		rankerView.reloadData(getCity());
	}

	@Override
	public void onBackClick() {
		MobclickAgent.onEvent(context, "z3_6_1_3");
		finish();
	}

	@Override
	public void onNaviItemClick(int id) {

	}

	@Override
	public void onCloseClick() {

	}

	@Override
	public void onActionClick() {

	}

	@Override
	public void onLocation() {
		MobclickAgent.onEvent(IllegalHighPointActivity.this, "3_6_1_2");
		moveToCurrentLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_layout_near:
			// Clicking the tab that is already selected rebuilds nothing, but the analytics event
			// below is still logged.
			if (currentTab != 1) {
				if (nearView == null) {
					initNearView();
				} else {
					// The map is cleared before the refresh so markers drawn by the other map tab
					// do not remain.
					clearMap();
					nearView.refreshView();
				}
				getMarkerIcon(1);
			}
			MobclickAgent.onEvent(context, "z3_6_1");
			break;
		case R.id.bottom_layou_sticker:// 标注
			if (currentTab != 2) {
				if (stickerView == null) {
					initStickerView();
				} else {
					clearMap();
					stickerView.refreshView();
				}
				getMarkerIcon(2);
			}
			MobclickAgent.onEvent(context, "z3_6_2");
			break;
		case R.id.bottom_layout_ranker:// 排行榜
			if (currentTab != 3) {
				if (rankerView == null) {
					initRankerView();
				} else {
					// Unlike the two map tabs, this one does not clear the map; the ranking shows
					// in rankerContainer.
					rankerView.refreshView();
				}
				getMarkerIcon(3);
			}
			MobclickAgent.onEvent(context, "z3_6_3");
			break;
		}
	}

	private void getMarkerIcon(int selIndex) {
		// Records the tab and gives only that tab the pressed background; an index outside 1 to 3
		// changes currentTab but leaves the backgrounds as they were.
		currentTab = selIndex;
		switch (currentTab) {
		case 1:
			nearTabLayout.setBackgroundResource(R.drawable.addcar_item_pressed);
			stickerTabLayout.setBackgroundResource(R.drawable.white);
			rankerTabLayout.setBackgroundResource(R.drawable.white);
			break;
		case 2:
			nearTabLayout.setBackgroundResource(R.drawable.white);
			stickerTabLayout.setBackgroundResource(R.drawable.addcar_item_pressed);
			rankerTabLayout.setBackgroundResource(R.drawable.white);
			break;
		case 3:
			nearTabLayout.setBackgroundResource(R.drawable.white);
			stickerTabLayout.setBackgroundResource(R.drawable.white);
			rankerTabLayout.setBackgroundResource(R.drawable.addcar_item_pressed);
			break;
		}
	}

	private void initMyLocation() {
		hideWaitView();
		nearContainer.setVisibility(View.VISIBLE);
		rankerContainer.setVisibility(View.GONE);
	}

	private void updateLocationStyle() {
		hideWaitView();
		nearContainer.setVisibility(View.GONE);
		rankerContainer.setVisibility(View.VISIBLE);
	}

	private void hideContainers() {
		nearContainer.setVisibility(View.GONE);
		rankerContainer.setVisibility(View.GONE);
	}

	private void initNearView() {
		getMarkerIcon(currentTab);
		clearMap();
		// With no current location, no view is built and nearView stays null, so a later loadData
		// or switch back to this tab builds it.
		if (getCurrentLatLng() != null) {
			nearView = new NearIllegalView(nearContainer, this, this, getCurrentLatLng(), aMap);
			nearView.initView();
		} else {
			initMyLocation();
		}
	}

	// 标注
	private void initStickerView() {
		clearMap();
		showWaitView();
		hideContainers();
		if (getCurrentLatLng() != null) {
			// The sticker view reuses nearContainer, the same container as the near view.
			stickerView = new StickerIllegalView(nearContainer, this, this, getCurrentLatLng(), aMap);
			stickerView.initView();
		} else {
			initMyLocation();
		}
	}

	private void initRankerView() {
		showWaitView();
		hideContainers();
		// The ranking needs only the city, so it is built without the location check the map tabs
		// use.
		rankerView = new IllegalPointRankerView(rankerContainer, this, this, getCity());
		rankerView.initView();
	}

	@Override
	public void addMarkers(ArrayList<MarkerOptions> options) {
		addMapMarkers(options);
	}

	@Override
	protected void onDestroy() {
		if (nearView != null) {
			nearView.onViewDestory();
		}
		if (stickerView != null) {
			stickerView.onViewDestory();
		}
		if (rankerView != null) {
			rankerView.onViewDestory();
		}
		super.onDestroy();
	}
}
