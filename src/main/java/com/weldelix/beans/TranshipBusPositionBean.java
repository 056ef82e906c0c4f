package com.weldelix.beans;

import java.io.Serializable;

/**
 * A bus of a transfer line: raw GPS lat/lon, heading and plate.
 */
public class TranshipBusPositionBean implements Serializable {
    private String lat;
    private String lon;
    private String angle;
    private String vehicleNo;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
}
