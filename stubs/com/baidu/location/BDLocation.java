// Stand-in for the Baidu Location SDK class BDLocation: one location fix, as a LocationClient
// delivers it: BD-09 latitude/longitude and a city name taken from the setting (see
// LocationClient), reported as a GPS fix at rest (speed and direction 0) made at the time of
// delivery. The setting has no district or street, so those are empty and the address string is
// the city.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String time;

    BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }

    public String getTime() {
        return time;
    }

    public float getSpeed() {
        return 0f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAddrStr() {
        return city;
    }

    public Address getAddress() {
        return new Address(getDistrict(), getStreet());
    }
}
