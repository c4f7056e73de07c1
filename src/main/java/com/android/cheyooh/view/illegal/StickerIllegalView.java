/*
 * Shows road segments with tickets near the user's position. Each road gets a marker at its centre
 * and a polyline from its start to its end. On a successful fetch, refreshView draws the
 * polylines, stores them under the centre's "lat&lng" key and passes the markers to the delegate.
 * A tapped marker uses that key to find its road's line. Selecting a marker swaps its icon and
 * recolours its route, and a map tap undoes both.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.cheyooh.Models.illegal.IllegalRoadModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.IllegalDelegate;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.a.illegal.NearIllegalRoadRequest;
import com.android.cheyooh.f.b.illegal.IllegalRoadResultData;
import com.android.cheyooh.task.NetTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴条点
 *
 */
public class StickerIllegalView extends BaseIllegalPointView implements
		AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
		NetTask.TaskListener {

	private List<IllegalRoadModel> models;
	private NearIllegalRoadRequest illegalRoadNetEngine;
	private Marker clickMarker;
	/**
	 * The polyline drawn in the click colour for the selected road, or null.
	 */
	private Polyline clickDriveRoute;

	/**
	 * Each polyline is keyed by its road's centre. The marker sits at that centre, so the marker's
	 * position gives the key.
	 */
	private Map<String, Polyline> driveRouteMap = new HashMap<String, Polyline>();

	public StickerIllegalView(View view, IllegalDelegate delegate,
			Activity activity, LatLng currentLatlng, AMap aMap) {

		super(view, delegate, activity, currentLatlng, aMap);
	}

	private MarkerOptions createMarkerOptions(IllegalRoadModel model) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(model.getCenterLatLng());
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.illegal_road)));
		markerOptions.setFlat(true);
		// The title and snippet carry the road name and the formatted count, and render reads them
		// back into the info window.
		markerOptions.title(model.getRoadName());
		markerOptions.snippet(mActivity.getResources().getString(
				R.string.illegal_route_count, model.getIllegalCount()));
		return markerOptions;
	}

	private void drawRoute(Polyline route, int color) {
		route.setColor(mActivity.getResources().getColor(color));
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new info window view is inflated on every call and filled from the marker's title and
		// snippet.
		View infoWindow = mActivity.getLayoutInflater().inflate(
				R.layout.layout_illegal_road_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	public void getNetData() {
		mNetTask.setTask(illegalRoadNetEngine);
		new Thread(mNetTask).start();
	}

	@Override
	protected BaseNetEngine getNetEngine() {
		if (illegalRoadNetEngine == null) {
			illegalRoadNetEngine = new NearIllegalRoadRequest(
					String.valueOf(mCurrentLatlng.longitude),
					String.valueOf(mCurrentLatlng.latitude));
		}
		return illegalRoadNetEngine;
	}

	@Override
	public void initView() {
		// No views are looked up here. The marker panel is hidden later, in refreshView.
		initNetTask();
		getNetData();
	}

	@Override
	void onClickMyLocation() {
		MobclickAgent.onEvent(mActivity,
				"z3_6_2_2");
	}

	@Override
	public void onMapClick(LatLng location) {

		if (clickMarker != null) {
			// Closes the info window, resets the icon and route colour, and clears the selection.
			clickMarker.hideInfoWindow();
			clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(mActivity.getResources(),
							R.drawable.illegal_road)));
			clickMarker = null;
		}
		if (clickDriveRoute != null) {
			drawRoute(clickDriveRoute, R.color.map_route_normal);
			clickDriveRoute = null;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker == null) {
			return false;
		}
		// Same rule as in NearIllegalView: both coordinates must differ from the user's position
		// and from the current selection.
		if (mCurrentLatlng.latitude != marker.getPosition().latitude
				&& mCurrentLatlng.longitude != marker.getPosition().longitude
				&& (clickMarker == null || (clickMarker.getPosition().latitude != marker
						.getPosition().latitude && clickMarker.getPosition().longitude != marker
						.getPosition().longitude))) {
			if (clickMarker != null) {
				clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(mActivity.getResources(),
								R.drawable.illegal_road)));
			}
			if (clickDriveRoute != null) {
				drawRoute(clickDriveRoute, R.color.map_route_normal);
			}
			clickMarker = marker;
			// A road whose centre is (30.5, 120.1) was stored under "30.5&120.1", and its marker
			// at that position gives the same key.
			clickDriveRoute = driveRouteMap.get(marker.getPosition().latitude
					+ "&"
					+ marker.getPosition().longitude);
			drawRoute(clickDriveRoute, R.color.map_route_click);
			clickMarker.setIcon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(
							mActivity.getResources(),
							R.drawable.illegal_road_click)));
			mIllegalDelegate.moveToOnePoint(marker.getPosition());
			MobclickAgent.onEvent(mActivity,
					"z3_6_2_1");
		}
		// Returning false leaves the map's default handling in place, which shows the window built
		// by getInfoWindow.
		return false;
	}

	private void render(Marker marker, View view) {
		TextView roadName = (TextView) view.findViewById(R.id.tv_road_name);
		TextView illegalCount = (TextView) view
				.findViewById(R.id.tv_illegal_count);
		roadName.setText(marker.getTitle());
		illegalCount.setText(marker.getSnippet());
	}

	@Override
	public void onTaskRunCanceled(int taskId) {

	}

	@Override
	public void onTaskRunError(int taskId) {
		mIllegalDelegate.loadDataComplete(2,
				5);
	}

	@Override
	public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
		IllegalRoadResultData data = (IllegalRoadResultData) netEngine
				.getResultData();
		if (data != null && data.getErrorCode() == 0) {
			models = data.getIllegalRoads();
			// The key table is emptied before refreshView fills it again from the new roads.
			driveRouteMap.clear();
			refreshView();
		}
	}

	@Override
	public void refreshView() {
		setUpMap(aMap);
		// Hides the point panel under mView before the roads are drawn.
		mView.findViewById(R.id.layout_marker).setVisibility(View.GONE);
		// Unlike NearIllegalView, an empty list is not treated as a failure: zero roads still
		// report (2, 4) and add no markers.
		if (models != null) {
			mIllegalDelegate.loadDataComplete(2,
					4);
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
					for (int i = 0; i < models.size(); i++) {
						IllegalRoadModel routeModel = models.get(i);
						options.add(createMarkerOptions(routeModel));
						// With no map, no polyline is added and the road gets no key entry, but
						// its marker is still created.
						if (aMap != null) {
							// Polylines are added to the map on the main thread.
							Polyline route = aMap.addPolyline(new PolylineOptions()
									.add(routeModel.getStartLatLng(),
											routeModel.getEndLatLng())
									.width(20).geodesic(true)
									.color(mActivity.getResources().getColor(R.color.map_route_normal)));
							driveRouteMap
									.put(routeModel.getCenterLatLng().latitude
											+ "&"
											+ routeModel.getCenterLatLng().longitude,
											route);
						}
					}
					mIllegalDelegate.addMarkers(options);
				}
			});
		} else {
			mIllegalDelegate.loadDataComplete(2,
					5);
		}
	}

}
