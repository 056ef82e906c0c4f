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

    public String getLon() {
        return lon;
    }

    public String getAngle() {
        return angle;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }
}
