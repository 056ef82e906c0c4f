/*
 * Mutable holder for one location fix. LibApplication.updateLocationInfo fills it with corrected
 * coordinates, the fix time and, for GPS fixes, speed and direction. Speed and direction stay "0"
 * unless set.
 */
package batu84.lib.util;

import com.baidu.mapapi.model.LatLng;

public class LocationInfo {
    private LatLng latLng;
    private String address;
    private String speed = "0";
    private String direction = "0";
    private String time;

    public String getDirection() {
        return direction;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * Parses time as yyyy-MM-dd HH:mm:ss and returns whole epoch seconds as a string; an unset or
     * non-matching time throws NullPointerException.
     */
    public String getTimeSeconds() {
        return Long.valueOf(DateUtils.toEpochSeconds(time)).toString();
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatLng(com.baidu.mapapi.model.LatLng latLng) {
        this.latLng = latLng;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
