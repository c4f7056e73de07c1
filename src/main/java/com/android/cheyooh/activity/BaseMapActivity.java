/*
 * Base for AMap screens. After BaseActivity sets the content view and runs its hooks, onCreate
 * calls initMap. initMap binds the MapView and, when myLocationEnabled is set, adds an animated
 * position marker and registers this class as the map's location source. The map then calls
 * activate, which starts location updates. Each fix moves the marker and updates the city and
 * currentLatLng, and the first fix zooms in and calls loadData. Without location, loadData runs
 * once the map has loaded. The wait view shows loading, retry and no-data states, and map
 * lifecycle calls are forwarded, with location stopped on pause.
 */
package com.android.cheyooh.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.cheyooh.R;
import com.android.cheyooh.util.LruBitmapCache;
import com.android.cheyooh.view.titlebar.TitleBarLayout;

import java.util.ArrayList;

public abstract class BaseMapActivity extends BaseActivity implements
		AMapLocationListener, AMap.OnMapLoadedListener, LocationSource,
		TitleBarLayout.TitleBarListener {

	/**
	 * Null until initMap takes it from mapView.
	 */
	protected AMap aMap;
	protected MapView mapView;
	protected View waitView;
	protected boolean myLocationEnabled;
	private ProgressBar progressBar;
	private TextView waitText;
	private LocationSource.OnLocationChangedListener locationListener;
	private MyLocationStyle locationStyle;
	/**
	 * Non-null only between activate and deactivate.
	 */
	private LocationManagerProxy locationManager;

	/**
	 * Created only by initMyLocation, so it exists only when location is enabled.
	 */
	private Marker locationMarker;

	/**
	 * Never reset, so the zoom and loadData on a fix happen once per activity instance, even
	 * across pause and resume.
	 */
	private boolean firstLocation = true;
	private LatLng currentLatLng;
	private String city;

	/**
	 * Tries the LRU bitmap cache first and decodes the resource on a miss; the decoded bitmap is
	 * not added to the cache here.
	 */
	private BitmapDescriptor getMarkerIcon(int resId) {
		Bitmap image = LruBitmapCache.getInstance(this).getBitmap(resId);
		if (image == null) {
			image = BitmapFactory.decodeResource(getResources(), resId);
		}
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(image);
		return descriptor;
	}

	/**
	 * 初始化用户的位置信息
	 */
	private void initMyLocation() {
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(getMarkerIcon(R.drawable.point1));
		giflist.add(getMarkerIcon(R.drawable.point2));
		giflist.add(getMarkerIcon(R.drawable.point3));
		// The anchor at 0.5, 0.5 centres the icon on the position, and the three frames are passed
		// to the marker as an animated icon list.
		locationMarker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f).icons(giflist).period(50));

		locationStyle = new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		locationStyle.strokeColor(Color.TRANSPARENT);
		// A transparent stroke and a zero-alpha fill hide the accuracy circle, so only the icon is
		// drawn.
		locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(locationStyle);
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(1);// 设置定位的类型为定位模式
	}

	/**
	 * Sets the my-location icon again and reapplies the style; addMapMarkers calls it after adding
	 * markers.
	 */
	private void updateLocationStyle() {
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		aMap.setMyLocationStyle(locationStyle);
	}

	/**
	 * 初始化地图
	 * 
	 * @param savedInstanceState
	 */
	protected void initMap(Bundle savedInstanceState, boolean myLocationEnabled) {
		mapView = (MapView) this.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		this.myLocationEnabled = myLocationEnabled;
		// The setup in this block runs only on the first call that finds aMap null.
		if (aMap == null) {
			aMap = mapView.getMap();
			// 设置amap加载成功事件监听器
			aMap.setOnMapLoadedListener(this);
			// 去掉缩放控件,
			aMap.getUiSettings().setZoomControlsEnabled(false);
			// 是否设置定位高德地图上自带的button
			aMap.getUiSettings().setMyLocationButtonEnabled(false);

			// 初始化获取用户位置信息
			if (myLocationEnabled) {
				initMyLocation();
			}

		}
	}

	@Override
	protected void initTitleBar() {
		((TitleBarLayout) this.findViewById(R.id.title_layout))
				.setTitleBarListener(this);
	}

	protected void initWaitView() {
		waitView = this.findViewById(R.id.wait_view_layout);
		progressBar = (ProgressBar) this
				.findViewById(R.id.wait_view_layout_progress_bar);
		waitText = (TextView) this.findViewById(R.id.wait_view_layout_textview);
	}

	public LatLng getCurrentLatLng() {
		return currentLatLng;
	}

	/**
	 * Called on the first location fix when location is enabled, otherwise from onMapLoaded.
	 */
	public abstract void loadData();

	protected void hideWaitView() {
		waitView.setVisibility(View.GONE);
	}

	protected void moveToCurrentLocation() {
		// Does nothing before the first fix.
		if (currentLatLng != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
		}
	}

	protected void clearMap() {
		aMap.clear();
	}

	protected String getCity() {
		// With no city from a fix yet, the fallback 北京 is stored and returned; a later fix
		// overwrites it.
		if (city == null || city.equals("")) {
			city = "北京";
		}
		return city;
	}

	public void moveToLatLng(LatLng latLng) {
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	public void addMapMarkers(ArrayList<MarkerOptions> markers) {
		if (aMap != null) {
			aMap.addMarkers(markers, false);
			// Needs locationMarker, which exists only when location is enabled.
			locationMarker.setPosition(currentLatLng);
			updateLocationStyle();
		}
	}

	/**
	 * With hasData false, it shows a retry button that brings back the progress text and calls
	 * onRetry. With hasData true, it shows the no-data image with the noDataRes text, and the
	 * button does nothing.
	 */
	protected void showLoadState(boolean hasData, int noDataRes) {
		waitView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		waitText.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) waitView
				.findViewById(R.id.wait_view_layout_button);
		if (!hasData) {
			waitText.setText(R.string.loading_failed_retry);
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.wait_view_retry);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressBar.setVisibility(View.VISIBLE);
					waitText.setText(R.string.ptrl_refreshing_please_wait);
					waitView.findViewById(R.id.wait_view_layout_button)
							.setVisibility(View.GONE);
					waitView.setOnClickListener(null);
					onRetry();
				}
			});
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.no_data);
			imageView.setOnClickListener(null);
			waitText.setText(noDataRes);
		}
	}

	protected void showWaitView() {
		waitView.setVisibility(View.VISIBLE);
	}

	/**
	 * No-op by default; subclasses override it to reload after a tap on retry.
	 */
	protected void onRetry() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes the field as it stands when this runs; it is false unless a subclass has already
		// set it, for example in its constructor.
		initMap(savedInstanceState, myLocationEnabled);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is destroyed whether or not it finished loading.
		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (locationListener != null && aLocation != null) {
			locationListener.onLocationChanged(aLocation);// 显示系统小蓝点
			city = aLocation.getCity();
			locationMarker.setPosition(new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude()));
			// Turns the my-location icon to the camera bearing, so it follows map rotation.
			float r = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(r);
			currentLatLng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			// On the first fix: zoom to level 12, then load data around the new position.
			if (firstLocation && currentLatLng != null) {
				firstLocation = false;
				aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
				if (currentLatLng != null) {
					loadData();
				}
			}
		}
	}

	@Override
	public void onMapLoaded() {
		// When location is enabled, loading waits for the first fix instead.
		if (!myLocationEnabled) {
			loadData();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();// 暂停地图的绘制
		// Stops updates and clears locationManager, so a later activate creates a new one.
		deactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();// 重新绘制加载地图
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
		// The guard keeps a repeated activate from registering updates twice.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// Provider "lbs", with a minimum interval of 2000 ms and a minimum distance of 10 m,
			// in the same order as Android's LocationManager.
			locationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}
}
