/*
 * Shows illegal points near the user's position as map markers, with a panel that lists the
 * illegal types at a tapped point. initView finds the panel views, builds the NetTask and fetches
 * on a new thread. On success, refreshView makes this view the map handler, fills illegalMap with
 * keys of the form "lat&lng" and passes the markers to the delegate on the UI thread. A marker tap
 * looks up its model by the same key and fills the panel. A map tap closes the panel and resets
 * the selected marker's icon.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.illegal.IllegalTypeAdapter;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.illegal.NearIllegalPointRequest;
import com.android.cheyooh.f.b.illegal.IllegalPointResultData;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.VisibilityAnimationListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearIllegalView extends BaseIllegalPointView {

	private RelativeLayout illegalMarkerLayout;
	private TextView illegalCount;
	private TextView illegalAddress;
	private NearIllegalPointRequest illegalPointNetEngine;
	private List<IllegalPointModel> models;
	/**
	 * The selected marker, shown with the click icon, or null when nothing is selected.
	 */
	private Marker clickMarker;
	/**
	 * Maps "lat&lng" to the point at that position. refreshView fills it and marker taps read it.
	 */
	private Map<String, IllegalPointModel> illegalMap = new HashMap<String, IllegalPointModel>();
	private IllegalTypeAdapter illegalTypeAdapter;
	private List<IllegalType> illegalTypes = new ArrayList<IllegalType>();
	private ListView listView;

	public NearIllegalView(View view, IllegalDelegate delegate,
			Activity activity, LatLng location, AMap map) {
		super(view, delegate, activity, location, map);
	}

	/**
	 * The view is set to GONE before the exit animation starts. The listener is given GONE as
	 * well.
	 */
	private void hideIllegalTypeWindow() {
		if (illegalMarkerLayout.getVisibility() == View.VISIBLE) {
			illegalMarkerLayout.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(mActivity,
					R.anim.top_panel_exit);
			animation.setAnimationListener(new VisibilityAnimationListener(
					illegalMarkerLayout, View.GONE));
			illegalMarkerLayout.startAnimation(animation);
		}
	}

	/**
	 * The key is built from the marker position as "lat&lng". It matches the key stored in
	 * refreshView, which is built from the same parsed doubles.
	 */
	private void loadIllegalTypeList(Marker marker) {
		IllegalPointModel model = illegalMap.get(marker.getPosition().latitude
				+ "&"
				+ marker.getPosition().longitude);
		illegalAddress.setText(model.getAddress());
		illegalCount.setText(mActivity.getResources().getString(
				R.string.illegal_count, model.getIllegalCount()));
		// If the model has no type list, the adapter keeps the types of the previous marker.
		illegalTypes = model.getIllegalTypeList();
		if (illegalTypes != null) {
			illegalTypeAdapter.setList(illegalTypes);
			illegalTypeAdapter.notifyDataSetChanged();
		}

	}

	private void showIllegalTypeWindow() {
		if (illegalMarkerLayout.getVisibility() == View.GONE) {
			illegalMarkerLayout.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(mActivity,
					R.anim.top_panel_entry);
			illegalMarkerLayout.startAnimation(animation);
		}
	}

	/**
	 * The latitude and longitude strings are parsed here, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private MarkerOptions createMarkerOption(IllegalPointModel model) {
		MarkerOptions option = new MarkerOptions();
		option.position(new LatLng(Double.parseDouble(model.getLat()), Double
				.parseDouble(model.getLng())));
		option.draggable(true);
		option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.illegal_marker)));
		option.setFlat(true);
		return option;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * initNetTask must have run first, since mNetTask is used without a null check.
	 */
	public void getNetData() {
		mNetTask.setTask(illegalPointNetEngine);
		new Thread(mNetTask).start();
	}

	@Override
	protected BaseNetEngine getNetEngine() {
		// The engine is built once, from mCurrentLatlng with longitude passed before latitude.
		// Later calls return the same engine.
		if (illegalPointNetEngine == null) {
			illegalPointNetEngine = new NearIllegalPointRequest(
					String.valueOf(mCurrentLatlng.longitude),
					String.valueOf(mCurrentLatlng.latitude));
		}
		return illegalPointNetEngine;
	}

	@Override
	public void initView() {
		// The views and adapter are set up before the fetch so that a marker tap finds the panel
		// ready.
		initview();
		initNetTask();
		getNetData();
	}

	public void initview() {
		illegalMarkerLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_marker);
		illegalCount = (TextView) mView.findViewById(R.id.tv_illegal_count);
		illegalAddress = (TextView) mView.findViewById(R.id.tv_illegal_address);
		listView = (ListView) mView.findViewById(R.id.lv_illegal_type);
		illegalTypeAdapter = new IllegalTypeAdapter(mActivity, illegalTypes);
		listView.setAdapter(illegalTypeAdapter);
	}

	@Override
	void onClickMyLocation() {
		MobclickAgent.onEvent(mActivity,
				"z3_6_1_2");
	}

	@Override
	public void onMapClick(LatLng location) {
		hideIllegalTypeWindow();
		// Puts the normal icon back on the selected marker and clears the selection.
		if (clickMarker != null) {
			clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(mActivity.getResources(),
							R.drawable.illegal_marker)));
			clickMarker = null;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A tap counts as a new selection only when both coordinates differ from the user's
		// position and from the current selection. With (30.0, 120.0) selected, a tap at (30.0,
		// 120.5) fails because the latitudes match, so the selection stays the same.
		if (marker != null
				&& mCurrentLatlng.latitude != marker.getPosition().latitude
				&& mCurrentLatlng.longitude != marker.getPosition().longitude
				&& (clickMarker == null || (clickMarker.getPosition().latitude != marker
						.getPosition().latitude && clickMarker.getPosition().longitude != marker
						.getPosition().longitude))) {
			if (clickMarker != null) {
				clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(mActivity.getResources(),
								R.drawable.illegal_marker)));
			}
			clickMarker = marker;
			clickMarker.setIcon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(
							mActivity.getResources(),
							R.drawable.illegal_marker_click)));
			showIllegalTypeWindow();
			loadIllegalTypeList(marker);

		}
		// This runs even when the tap was rejected, and it uses the current selection, which is
		// then the earlier marker or null.
		LatLng location = DensityUtil.getInfoWindowCenter(mActivity, clickMarker,
				aMap);
		mIllegalDelegate.moveToOnePoint(location);
		MobclickAgent.onEvent(mActivity,
				"z3_6_1_1");
		// Returning true consumes the tap, so the map does not do its default marker handling.
		return true;
	}

	@Override
	public void onTaskRunCanceled(int taskId) {

	}

	@Override
	public void onTaskRunError(int taskId) {
		mIllegalDelegate.loadDataComplete(1,
				5);
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
		IllegalPointResultData data = (IllegalPointResultData) netEngine
				.getResultData();
		if (data != null && data.getErrorCode() == 0) {
			models = data.getIllegalPoints();
			// The old keys are cleared before refreshView rebuilds them for the new points.
			illegalMap.clear();
			refreshView();
		}
	}

	@Override
	public void refreshView() {
		// Re-registers this view as the map's handler and forgets the selection, because a new set
		// of markers is about to be added.
		setUpMap(aMap);
		if (clickMarker != null) {
			clickMarker = null;
		}
		// Needs at least one point; an empty result is reported with code 5.
		if (models != null && models.size() > 0) {
			// (1, 4) is reported before the markers exist, since they are built later on the UI
			// thread.
			mIllegalDelegate.loadDataComplete(1,
					4);
			// The models are read and illegalMap is filled on the main thread, before any marker tap.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
					for (int i = 0; i < models.size(); i++) {
						IllegalPointModel model = models.get(i);
						// The key comes from the parsed doubles: "30.50" and "120.10" give
						// "30.5&120.1", the same text that a marker at that position produces in
						// loadIllegalTypeList.
						illegalMap.put(Double.parseDouble(model.getLat())
								+ "&"
								+ Double.parseDouble(model.getLng()), model);
						options.add(createMarkerOption(model));
					}
					// All the markers are handed to the delegate in one list.
					mIllegalDelegate.addMarkers(options);
				}
			});
		} else {
			mIllegalDelegate.loadDataComplete(1,
					5);
		}
	}
}
