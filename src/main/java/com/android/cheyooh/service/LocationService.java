package com.android.cheyooh.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.CityListProto;
import com.android.cheyooh.Models.CityListProto.City;
import com.android.cheyooh.Models.CityListProto.CityList;
import com.android.cheyooh.util.LocationHelper;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocationService extends Service implements
        LocationHelper.LocationCallback {

	/**
	 * Prevents a second location request while one is in progress. It is cleared after every
	 * result.
	 */
	private boolean locating = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (!locating) {
    		locating = true;
    		LocationHelper locationHelper = new LocationHelper(this, this);
    		locationHelper.requestLocation();
    	}
        return super.onStartCommand(intent, flags, startId);
    }

	private ArrayList<City> loadCityList() {
		ArrayList<City> list = null;
		try {
			AssetManager assetManager = getAssets();
			// The "cities" asset is parsed as a CityList message. Any failure returns null and the
			// city lookup is skipped.
			InputStream is = assetManager.open("cities");
			CityList cityList = CityListProto.CityList.parseFrom(is);
			List<City> ls = cityList.getCityList();
			list = new ArrayList<City>();
			list.addAll(ls);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("LocationService", "loadLocalCityData error");
		}
		return list;
	}

    public static void start(Context context) {
        // Starts the service when there is no fix yet or the last fix reported a non-zero error
        // code.
        if (CheyoohApp.location == null || CheyoohApp.location.getAMapException().getErrorCode() != 0) {
            Intent service = new Intent(context, LocationService.class);
            context.startService(service);
        }
    }

    private void saveLocationCity(AMapLocation location) {
    	String cityName = location.getCity();
		if (!TextUtils.isEmpty(cityName)) {
	    	SharedPreferences sp = getSharedPreferences("home_setting", Context.MODE_PRIVATE);
	    	String currentCity = sp.getString("currentCity", "");
	    	// When a current city is already saved, the located city is stored only if it differs,
	    	// and the tip flag and broadcast are set. Without a saved city it is stored quietly.
	    	if (currentCity.length() > 0) {
	    		if (!matchesCity(cityName, currentCity)) {
	    			String lCityName = null;
	    			String lCityCode = null;
	    			ArrayList<City> cityList = loadCityList();
	    			if (cityList != null) {
	    				for (int i = 0; i < cityList.size(); i++) {
	    					City city = cityList.get(i);
	    					if (matchesCity(cityName, city.getName())) {
	    						lCityName = city.getName();
	    						lCityCode = city.getCode();
	    						break;
	    					}
	    				}
	    			}
	    			Editor edit = sp.edit();
					// Both values are stored as null when no list entry matches the located city.
					edit.putString("locationCity", lCityName);
					edit.putString("locationCityCode", lCityCode);
					edit.putBoolean("tipLocationCity", true);
					edit.commit();
					broadcastLocationSuccess();
	    		}
	    	} else {
	    		String lCityName = null;
				String lCityCode = null;
				ArrayList<City> cityList = loadCityList();
				if (cityList != null) {
					for (int i = 0; i < cityList.size(); i++) {
						City city = cityList.get(i);
						if (matchesCity(cityName, city.getName())) {
							lCityName = city.getName();
							lCityCode = city.getCode();
							break;
						}
					}
				}
				Editor edit = sp.edit();
				edit.putString("locationCity", lCityName);
				edit.putString("locationCityCode", lCityCode);
				edit.commit();
	    	}
		}
    }
    
    /**
     * Names of equal length must match exactly. Otherwise the longer one must contain the shorter,
     * e.g. "Shanghai City" matches "Shanghai". An empty list name matches any city.
     */
    private boolean matchesCity(String c1, String c2) {
        if (c1.length() == c2.length())
            return c1.equals(c2);
        if (c1.length() > c2.length())
            return c1.indexOf(c2) != -1;
        return c2.indexOf(c1) != -1;
    }
    
    private void broadcastLocationSuccess() {
    	Intent intent = new Intent("LocationService.locationSuccess");
    	sendBroadcast(intent);
    }
    
	@Override
	public void onLocationResult(AMapLocation aMapLocation, int lock) {
		// On an error the service keeps running, and the next start command issues a new request.
		if (aMapLocation.getAMapException().getErrorCode() == 0) {
			double latitude = aMapLocation.getLatitude();
			double longitude = aMapLocation.getLongitude();
			SharedPreferences sp = getSharedPreferences("home_setting", Context.MODE_PRIVATE);
			Editor edit = sp.edit();
			edit.putString("latitude", String.valueOf(latitude));
			edit.putString("longitude", String.valueOf(longitude));
			edit.commit();
			// Once set, startIfNeeded no longer starts the service.
			CheyoohApp.location = aMapLocation;
			saveLocationCity(aMapLocation);
			stopSelf();
		}
		locating = false;
	}
}
