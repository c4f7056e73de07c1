package com.android.cheyooh.Models.adhub;

import java.util.ArrayList;

/**
 * The AdHub ad request, sent as JSON (Gson names are the field names).
 */
public class AdHubReq {

    /**
     * Gson by default leaves null fields out of the JSON, so an unset string or bean is not sent
     * at all, while an unset int goes out as 0.
     */
    private String version;
    private int srcType;
    private int reqType;
    /**
     * An int tops out at 2,147,483,647: a count of seconds fits, but a System.currentTimeMillis()
     * value does not and is truncated if cast.
     */
    private int timeStamp;
    private String appid;
    private String appVersion;
    /**
     * One entry per ad space asked for; null drops the key, and an empty list sends [].
     */
    private ArrayList<AdReqInfoBean> adReqInfo;
    private DevInfoBean devInfo;
    private EnvInfoBean envInfo;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAdReqInfo(ArrayList<AdReqInfoBean> adReqInfo) {
        this.adReqInfo = adReqInfo;
    }

    public void setDevInfo(DevInfoBean devInfo) {
        this.devInfo = devInfo;
    }

    public void setEnvInfo(EnvInfoBean envInfo) {
        this.envInfo = envInfo;
    }

    public static class AdReqInfoBean {
        /**
         * The key is spelled spaceID exactly, so renaming the field renames the key; androidID and
         * sdkUID below work the same way.
         */
        private String spaceID;
        private int screenStatus;

        public void setSpaceID(String spaceID) {
            this.spaceID = spaceID;
        }

        public void setScreenStatus(int screenStatus) {
            this.screenStatus = screenStatus;
        }
    }

    public static class DevInfoBean {
        private String imei;
        private String mac;
        private String os;
        private int platform;
        private int devType;
        private String brand;
        private String model;
        private String language;
        /**
         * resolution, screenSize and density go out as whatever text the caller writes; no format
         * is enforced here.
         */
        private String resolution;
        private String screenSize;
        private String density;
        private String androidID;
        private String sdkUID;

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setDevType(int devType) {
            this.devType = devType;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setScreenSize(String screenSize) {
            this.screenSize = screenSize;
        }

        public void setDensity(String density) {
            this.density = density;
        }

        public void setAndroidID(String androidID) {
            this.androidID = androidID;
        }

        public void setSdkUID(String sdkUID) {
            this.sdkUID = sdkUID;
        }
    }

    public static class EnvInfoBean {
        private GeoBean geo;
        private String ip;
        private String userAgent;
        private int net;
        private int isp;

        public void setGeo(GeoBean geo) {
            this.geo = geo;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public void setNet(int net) {
            this.net = net;
        }

        public void setIsp(int isp) {
            this.isp = isp;
        }

        public static class GeoBean {
            /**
             * These are strings, so the caller picks the format; String.format under a locale with
             * decimal commas would send "39,9" rather than "39.9".
             */
            private String latitude;
            private String longitude;

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }
    }
}
