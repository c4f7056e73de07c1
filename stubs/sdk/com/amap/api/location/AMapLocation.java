// Stand-in for the AMap location SDK: a fix as LocationManagerProxy hands it on, copied from what Android's
// LocationManager reported, with the city and its code that LocationManagerProxy looked up (empty when none).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private String city = "";
    private String cityCode = "";
    private AMapLocException exception = new AMapLocException(0, "success");

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /** Error code 0 for a fix; another code when no fix could be had. */
    public AMapLocException getAMapException() {
        return exception;
    }

    void setAMapException(AMapLocException exception) {
        this.exception = exception;
    }
}
