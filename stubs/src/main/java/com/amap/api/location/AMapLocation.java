package com.amap.api.location;

import android.location.Location;

/** Stand-in for Gaode's AMapLocation: a GCJ-02 fix with its address, or an error code (0 means a fix). */
public class AMapLocation extends Location {
    int errorCode;
    String address = "";
    String province = "";
    String city = "";
    String district = "";
    String cityCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }
}
