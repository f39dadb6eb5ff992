// Stand-in for the AMap location SDK: a located fix with its address. The stand-in never has a
// fix, so none is made.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private String province, city, address;

    public AMapLocation(Location l, String province, String city, String address) {
        super(l);
        this.province = province;
        this.city = city;
        this.address = address;
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
