/*
 * Adds map handling to the illegal views: it keeps the AMap and the user's position, and wires the
 * location button in the constructor, so mView must already hold iv_location. setUpMap makes this
 * object the map's marker-click, map-click and info-window handler.
 */
package com.android.cheyooh.view.illegal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.IllegalDelegate;

public abstract class BaseIllegalPointView extends BaseHighIllegalView
		implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {

	protected AMap aMap;
	private ImageView mLocationView;
	protected LatLng mCurrentLatlng;

	public BaseIllegalPointView(View view, IllegalDelegate delegate,
			Activity activity, LatLng location, AMap map) {
		super(view, delegate, activity);
		this.aMap = map;
		this.mCurrentLatlng = location;
		initBaseView();
	}

	private void initBaseView() {
		mLocationView = (ImageView) mView.findViewById(R.id.iv_location);
		mLocationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delegate is told first, and the subclass hook runs after it.
				mIllegalDelegate.onLocation();
					onClickMyLocation();
			}
		});
	}
    
    abstract void onClickMyLocation();

	/**
	 * Clearing the old listeners and then setting this object means that whichever view called
	 * setUpMap last receives the map's events.
	 */
	protected void setUpMap(AMap aMap) {
		aMap.setOnMarkerClickListener(null);
		aMap.setOnMapClickListener(null);
		aMap.setInfoWindowAdapter(null);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}
}
