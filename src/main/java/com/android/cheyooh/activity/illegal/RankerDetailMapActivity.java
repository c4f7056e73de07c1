/*
 * Shows one point passed in the "model" Intent extra: the map zooms to its coordinates and places
 * a marker there, and the screen lists its address, count and illegal types. loadData reruns
 * initData and then binds the text views and list through initMyLocation, so the list is filled
 * from the model's type list. myLocationEnabled is set to false for this screen.
 */
package com.android.cheyooh.activity.illegal;

import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.illegal.IllegalTypeAdapter;
import com.android.cheyooh.activity.BaseMapActivity;
import com.android.cheyooh.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RankerDetailMapActivity extends BaseMapActivity {

	private IllegalPointModel pointModel;
	private List<IllegalType> illegalTypes = new ArrayList<IllegalType>();

	private ListView detailListView;
	private IllegalTypeAdapter illegalTypeAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_high_violate_detail;
	}

	@Override
	protected void initViews() {
		initWaitView();
	}

	@Override
	protected void initData() {
		pointModel = (IllegalPointModel) getIntent().getSerializableExtra("model");
		if (pointModel != null) {
			illegalTypes = pointModel.getIllegalTypeList();
			showPointOnMap(pointModel.getLat(), pointModel.getLng());
		}
	}

	@Override
	protected void initListeners() {
		myLocationEnabled = false;
	}

	@Override
	public void loadData() {
		initData();
		initMyLocation();
	}

	@Override
	public void onBackClick() {
		MobclickAgent.onEvent(this, "z3_6_3_1_1");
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

	private void initMyLocation() {
		detailListView = (ListView) findViewById(R.id.lv_details);
		// With no model, the list view gets no adapter and the text views keep their layout
		// values.
		if (pointModel != null) {
			TextView tv_address = (TextView) findViewById(R.id.tv_address);
			TextView tv_count = (TextView) findViewById(R.id.tv_count);
			tv_address.setText(pointModel.getAddress());
			// illegal_count is a format string, filled in with the model's count.
			tv_count.setText(getString(R.string.illegal_count, pointModel.getIllegalCount()));
			illegalTypeAdapter = new IllegalTypeAdapter(this, illegalTypes);
			detailListView.setAdapter(illegalTypeAdapter);
			illegalTypeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示指定的地图点
	 */
	private void showPointOnMap(String latString, String lngString) {
		// The coordinates arrive as strings; a null or non-numeric value throws here before any
		// marker is added.
		double lat = Double.parseDouble(latString);
		double lng = Double.parseDouble(lngString);
		LatLng latLng = new LatLng(lat, lng);
		// Moves the camera at once to zoom level 16, centred on the point.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.illegal_marker));
		final Marker marker = aMap.addMarker(options);
		// 地图移动需要时间，延迟后再将标记点移到屏幕中心
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LatLng cameraPosition = DensityUtil.getInfoWindowCenter(RankerDetailMapActivity.this,
						marker, aMap);
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(cameraPosition));
				// The wait view stays up through the whole 1500 ms delay. It is hidden only after
				// the camera moves to the position that DensityUtil.getInfoWindowCenter computes
				// from the marker.
				hideWaitView();
			}
		}, 1500);
	}

	@Override
	public void onBackPressed() {
		// Sending the system back key through onBackClick makes it log the same analytics event as
		// the title-bar back button.
		onBackClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
