// Stand-in for the AMap offline-map SDK: a province of the offline map list. There is no offline list here,
// so a province holds only the name it is given and its code stays empty.
package com.amap.api.maps.offlinemap;

public class Province {

    private String provinceName = "";
    private String provinceCode = "";

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }
}
