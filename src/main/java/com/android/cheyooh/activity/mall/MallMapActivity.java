/*
 * Shows one or more stores as markers on a map and tracks the device's location on the same map.
 * Callers fill the static store list through setStore or setStores before the activity starts.
 * onCreate configures the map once in initMap, then addStoreMarkers builds one marker per store,
 * and onMapLoaded fits the camera around them. Because the activity is the map's LocationSource,
 * enabling the location layer calls activate, which starts location updates; each fix goes back to
 * the map, may move the camera, and is cached in CheyoohApp.location. Each marker's snippet
 * carries "id#address"; the info window shows the address, and clicking the window finds the store
 * by id and opens MallActionActivity.
 */
package com.android.cheyooh.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.mall.MallHTML5Model;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.LruBitmapCache;

import java.util.ArrayList;

public class MallMapActivity extends Activity implements AMap.OnMapLoadedListener,
        AMapLocationListener, LocationSource, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    /**
     * Obtained once in initMap; every map call below assumes initMap has already run.
     */
    private AMap map;
    private MapView mapView;
    /**
     * Static, so it is shared by every instance and outlives the activity; it must be filled
     * before onCreate runs addStoreMarkers, and GotoOnBack empties it.
     */
    public static ArrayList<StoreModel> stores;
    /**
     * One-shot flag: the first fix centres the camera only when no stores are shown, and is then
     * cleared.
     */
    public boolean locateOnStart = true;
    /**
     * Set by GotoOnMyPosition when no cached fix exists, so that the next fix moves the camera; it
     * is cleared once used.
     */
    public boolean locateOnRequest = false;
    private LocationSource.OnLocationChangedListener locationListener;// 定位监听器，用监听自己的位置有没有发生变化
    private LocationManagerProxy locationManager;// 定位管理器
    /**
     * Animated marker for the device position, created in initMapSettings without a position;
     * moveCameraTo places it, so moveCameraTo must not run before initMap.
     */
    private Marker locationMarker;
    /**
     * Kept after the markers are added so onMapLoaded can compute the bounds of all stores.
     */
    ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>(); // 存放地图上所有标记
    private MyLocationStyle locationStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.activity_mall_map, null);
        setContentView(view);
        BaseActivity.applyStatusBarTint(this, view);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView has to receive its lifecycle calls, starting with onCreate, before getMap is
        // used in initMap.
        mapView.onCreate(savedInstanceState);
        initMap();// 初始化地图的事件监听、覆盖物、定位等等

        // Runs after initMap because it needs the map to add markers to.
        addStoreMarkers(); // 在地图上显示店铺
    }
    
    public void GotoOnBack(View v) { // 返回事件响应
        // Empties the shared static list so a later launch does not show these stores again.
        if (stores != null) {
            stores.clear();
        }
        this.onBackPressed();
        this.finish();
    }
    
    /**
     * Uses the shared bitmap cache first and decodes the drawable resource only on a miss.
     */
    private BitmapDescriptor loadMarkerIcon(int drawableId){
        Bitmap bmp = LruBitmapCache.getInstance(this).getBitmap(drawableId);
        if(bmp == null){
            Resources resources = getResources();
            bmp = BitmapFactory.decodeResource(resources, drawableId);
        }
        BitmapDescriptor bitMapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        return bitMapDescriptor;
    }
    
    public void GotoOnMyPosition(View v) { // 当前位置事件响应
        // Uses the last cached fix if there is one; otherwise it sets locateOnRequest and starts
        // updates, so onLocationChanged moves the camera when the next fix arrives.
        if(CheyoohApp.location != null){
            this.moveCameraTo(CheyoohApp.location);
        }else{
            Toast.makeText(this, "正在定位中...", Toast.LENGTH_SHORT).show();
            this.locateOnRequest = true;
            requestLocationUpdates();
        }
    }

    /**
     * 定位到指定位置
     */
    private void moveCameraTo(AMapLocation aLocation) {
        // Feeds the fix to the map's own location layer, when the map has activated it.
        if (locationListener != null) {
            locationListener.onLocationChanged(aLocation);
        }

        locationMarker.setPosition(new LatLng(aLocation.getLatitude(), aLocation
                .getLongitude()));
        // Aligns the location icon's rotation with the current camera bearing.
        float bearing = map.getCameraPosition().bearing;
        map.setMyLocationRotateAngle(bearing);

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(aLocation
                .getLatitude(), aLocation.getLongitude())));
        // Applied after centring, so the final view is the fix at zoom level 14.
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
    }

    /**
     * Replaces the list with the single store; a null store is ignored and the previous list
     * stays.
     */
    public static void setStore(StoreModel store){ // 设置要显示的店铺
        if(store != null){
            if (stores == null) {
                stores = new ArrayList<StoreModel>();
            } else {
                stores.clear();
            }
            
            stores.add(store);
        }
    }

    public static void setStores(ArrayList<StoreModel> stores) { // 设置一组要显示的店铺
        if (stores != null) {
            if (MallMapActivity.stores == null) {
                MallMapActivity.stores = new ArrayList<StoreModel>();
            } else {
                MallMapActivity.stores.clear();
            }

            // Keeps at most 30 stores: with 45 given, only indexes 0 to 29 are copied. addAll
            // copies the references into this class's own list, so clearing the caller's list
            // later does not empty it.
            if (stores.size() > 30) {
                MallMapActivity.stores.addAll(stores.subList(0, 30));
            } else {
                MallMapActivity.stores.addAll(stores);
            }

        }
    }
    
    /**
     * lat and lng must be numeric strings, or Double.valueOf throws NumberFormatException.
     */
    private LatLng toLatLng(StoreModel store){
        double lat = Double.valueOf(store.getLat()); // 纬度
        double lng = Double.valueOf(store.getLng()); // 经度
        return new LatLng(lat, lng);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null check makes sure the listeners, location marker and style are set up only once.
        if (map == null) {
            map = mapView.getMap();
            initMapSettings();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void initMapSettings() {
        map.setOnMapLoadedListener(this); // 地图初始化完成事件监听
        map.setOnMarkerClickListener(this); // 点击marker
        map.setOnInfoWindowClickListener(this); // 点击infowindow
        map.setInfoWindowAdapter(this); // 信息窗口载入事件监听

        // Three frames shown with period 50 make the location marker animate.
        ArrayList<BitmapDescriptor> iconList = new ArrayList<BitmapDescriptor>(); // Marker图标集合
        iconList.add(loadMarkerIcon(R.drawable.point1));
        iconList.add(loadMarkerIcon(R.drawable.point2));
        iconList.add(loadMarkerIcon(R.drawable.point3));
        locationMarker = map.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icons(iconList)
                .period(50)
                );

        locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置自定义的定位小蓝点
        locationStyle.strokeColor(Color.TRANSPARENT);
        // A transparent stroke and a fill with zero alpha hide the accuracy circle, so only the
        // custom icon shows.
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        map.setMyLocationStyle(locationStyle);

        map.getUiSettings().setZoomControlsEnabled(false); // 隐藏缩放按钮
        map.setMyLocationRotateAngle(180);
        // The source must be set before setMyLocationEnabled(true), because enabling the layer is
        // what makes the map call activate.
        map.setLocationSource(this);// 设置定位监听
        map.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位模式
    }

    /**
     * 请求定位更新
     */
    private void requestLocationUpdates() {
        // Creates a manager only when none exists, so repeated calls do not register twice;
        // deactivate sets it back to null so the next call starts again. 2 * 1000 is the interval
        // in milliseconds and 10 the distance threshold.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData("lbs", 2 * 1000, 10, this);
        }
    }

    /**
     * 在地图上显示店铺
     */
    public void addStoreMarkers() {
        // With a null or empty list nothing is added and markerOptions keeps its old contents.
        if (stores != null && stores.size() > 0) {
            markerOptions.clear();
            for (StoreModel store : stores) {
                LatLng latLng = toLatLng(store);

                MarkerOptions markerOption = new MarkerOptions()
                        .anchor(0.5f, 0.5f)// 锚点位于图标中心
                        .position(latLng)// 经纬度
                        .title(store.getName())// 标题

                        .snippet(store.getId() + "#" + store.getAddr())// 描述
                        .icon(loadMarkerIcon(R.drawable.mall_map_marker))// 图标
                        .draggable(true) // 是否支持拖拽，true：支持，false：不支持
                        .period(50)
                        ;

                markerOptions.add(markerOption);
            }

            ArrayList<Marker> markers = map.addMarkers(markerOptions, true);

            // The list is non-empty because of the guard above, so index 0 exists; the first
            // store's info window opens right away.
            Marker marker = markers.get(0);
            marker.showInfoWindow(); // 显示第一个店铺的信息框
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes that arrive before activate or after deactivate are ignored, because
        // locationListener is null then.
        if (locationListener != null && aLocation != null) {
            // The camera moves to the device only when no stores are shown, so it stays fitted to
            // the stores otherwise.
            if (locateOnStart && (stores == null || stores.size() <= 0)) { // 定位到当前位置，如果没有指定店铺
                locateOnStart = false;
                moveCameraTo(aLocation);
            }

            if (locateOnRequest) {
                locateOnRequest = false;
                moveCameraTo(aLocation);
            }
            
            // Cached so that GotoOnMyPosition can move to it without waiting for a new fix.
            CheyoohApp.location = aLocation;
        }
    }

    /**
     * Not used here; fixes arrive through the AMapLocation overload above.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this when the location layer is enabled; the listener is where
        // moveCameraTo sends fixes.
        locationListener = listener;
        requestLocationUpdates();// 马上请求一次定位
    }

    @Override
    public void deactivate() {
        // Called by the map and by onPause; it stops and destroys the manager so that updates end
        // while the activity is paused.
        locationListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    public void onMapLoaded() {
        // Fits all store positions with 100 px of padding, then forces zoom 12 when the fitted
        // zoom falls outside 10 to 15. For example, a single store fits to a very close zoom above
        // 15, and stores spread across a region may fit to 8; both become 12.
        if (this.markerOptions != null && this.markerOptions.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MarkerOptions marker : markerOptions) {
                builder.include(marker.getPosition());// 把所有点都include进去（LatLng类型）
            }

            LatLngBounds bounds = builder.build();// 生成LatLngBounds
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));// 第二个参数为四周留空宽度

            int zoomLevel = (int) map.getCameraPosition().zoom;
            if(zoomLevel < 10 || zoomLevel > 15){
                map.moveCamera(CameraUpdateFactory.zoomTo(12));
            }
        }
    }

    /**
     * marker点击事件回调 显示和隐藏信息框
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the window. Returning false does not consume the click, so the map's default
        // marker handling also runs.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }

        return false;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        // Returns null because getInfoWindow already supplies the whole window view.
        return null;
    }

    /**
     * 信息框加载
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new view on each call and fills it from the marker's title and snippet.
        View marker_info = getLayoutInflater().inflate(
                R.layout.window_dealer, null);
        renderInfoWindow(marker, marker_info);
        return marker_info;
    }

    /**
     * 渲染信息框
     */
    public void renderInfoWindow(Marker marker, View marker_info) {
        String title = marker.getTitle();
        String extra = marker.getSnippet();
        // The -1 limit keeps trailing empty parts: "12#" gives ["12", ""], so the address is empty
        // and hidden, and "12#Main St" gives the address "Main St".
        String extras[] = extra == null ? new String[0] : extra.split("#", -1);
        String address = extras.length > 1 ? extras[1] : null;
        boolean hasTitle = false;
        boolean hasSubTitle = false;

        LinearLayout infoWindow = (LinearLayout) marker_info.findViewById(R.id.mall_map_infowindow);
        TextView titleView = (TextView) marker_info.findViewById(R.id.mall_map_info_title);
        TextView subTitleView = (TextView) marker_info.findViewById(R.id.mall_map_info_sub);

        // The literal "null" check catches null fields that became "null" through string
        // concatenation.
        if (!TextUtils.isEmpty(title) && !title.equals("null")) {
            hasTitle = true;

            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(address) && !address.equals("null")) {
            hasSubTitle = true;

            subTitleView.setText(address);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        // When neither line has text, the whole container is hidden instead of an empty box.
        if (!hasTitle && !hasSubTitle) {
            infoWindow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        String extra = marker.getSnippet();
        // The first part of the snippet is the store id written by addStoreMarkers.
        String extras[] = extra.split("#");
        String store_id = extras[0];

        StoreModel store = null;
        if (stores != null && stores.size() > 0) {
            for (StoreModel s : stores) {
                // Finds the store by comparing id text; if no store matches, nothing opens.
                if (s.getId().equals(store_id)) {
                    store = s;
                    break;
                }
            }
        }

        if (store != null) {
            // Builds a "detail" request of type "store" carrying the store's id, link, image, name
            // and address, and passes it to MallActionActivity.
            MallHTML5Model html5 = new MallHTML5Model();
            html5.setActionType("detail");
            html5.setType("store");
            html5.setStoreId(store.getId());
            html5.setUrl(store.getLink_url());
            html5.setShareImageUrl(store.getFrontImg());
            html5.setName(store.getName());
            html5.setShareDetail(store.getAddr());
            Intent intent = new Intent();
            intent.setClass(this, MallActionActivity.class);
            intent.putExtra("atctionType", html5.getActionType());
            intent.putExtra("store_product_comment_html5", html5);
            startActivity(intent);
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location updates while the activity is in the background.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView's onDestroy has to be forwarded so the map releases its resources.
        mapView.onDestroy();
    }

}
