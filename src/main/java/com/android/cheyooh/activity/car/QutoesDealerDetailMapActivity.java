/*
 * Shows one dealer's location on a map: loadData installs this class as the info window adapter
 * and then reads the address and coordinates from the launch extras. moveToLocation places a
 * marker titled with the address, opens its custom info window and recenters the camera on it.
 */
package com.android.cheyooh.activity.car;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseMapActivity;
import com.android.cheyooh.util.DensityUtil;

/**
 * 商家地理位置地图
 */
public class QutoesDealerDetailMapActivity extends BaseMapActivity implements AMap.InfoWindowAdapter {
    /**
     * Marker title, set from the address extra before the marker is created.
     */
    private String address = "";

    private void fillInfoTitle(final Marker marker, View view) {
        TextView title = (TextView) view.findViewById(R.id.mall_map_info_title);
        title.setText(marker.getTitle());
    }

    private void moveToLocation(String mLat, String mLon) {
        // Does nothing if either coordinate extra is missing; both strings must parse as doubles
        // or Double.parseDouble throws.
        if(mLat == null || mLon == null) {
            return;
        }
        double lat = Double.parseDouble(mLat);
        double lon = Double.parseDouble(mLon);
        LatLng latLng = new LatLng(lat, lon);

        // Jumps straight to the dealer at zoom level 14 before the marker exists.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        MarkerOptions marker = new MarkerOptions();
        marker.title(address);
        marker.position(latLng);
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.dealer));
        Marker addMarker = aMap.addMarker(marker);
        addMarker.showInfoWindow();	// 默认将信息显示出来

        // The second camera move, animated, goes to the point DensityUtil.getInfoWindowCenter
        // returns for the opened info window.
        LatLng target = DensityUtil.getInfoWindowCenter(this, addMarker, aMap);
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(target));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealer_detail_map;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        address = getIntent().getStringExtra("address");
        String mLat = getIntent().getStringExtra("lat");
        String mLon = getIntent().getStringExtra("lng");

        moveToLocation(mLat, mLon);
    }

    @Override
    protected void initListeners() {
        // Clears the base class flag myLocationEnabled for this screen.
        myLocationEnabled = false;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        // Unused content hook, since getInfoWindow returns a full custom window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View window = getLayoutInflater().inflate(R.layout.window_dealer, null);
        fillInfoTitle(marker, window);

        return window;
    }

    @Override
    public void loadData() {
        // The adapter is set before initData adds the marker and opens its info window, so the
        // custom window is used.
        aMap.setInfoWindowAdapter(this);
        initData();
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onNaviItemClick(int item) {

    }
}
