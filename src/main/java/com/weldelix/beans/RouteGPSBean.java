/*
 * Carries one vehicle position and route snapshot: lat, lon, speed, angle, time, mileage,
 * distance, gpsState and busNumber, plus remainStations, remainTime, passenger and bus location
 * strings and a list of DetailStationModel. Every scalar is a String, so no parsing, unit
 * conversion or range checking happens here, and each value is null until set.
 */
package com.weldelix.beans;

import java.util.List;

public class RouteGPSBean {
    /**
     * The lat, lon, speed, angle and distance accessors are final, so a subclass cannot override
     * them, while the other accessors can be overridden.
     */
    public final String getLat() {
        return lat;
    }

    public final void setLat(String lat) {
        this.lat = lat;
    }

    public final String getLon() {
        return lon;
    }

    public final void setLon(String lon) {
        this.lon = lon;
    }

    public final String getSpeed() {
        return speed;
    }

    public final void setSpeed(String speed) {
        this.speed = speed;
    }

    public final String getAngle() {
        return angle;
    }

    public final void setAngle(String angle) {
        this.angle = angle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private String mileage;
    private String time;
    private String angle;
    private String speed;
    private String lon;
    /**
     * Coordinates are text, so a value such as "200" is stored as given; callers must parse and
     * check them.
     */
    private String lat;
    private String distance;

    public String getGpsState() {
        return gpsState;
    }

    public void setGpsState(String gpsState) {
        this.gpsState = gpsState;
    }

    private String gpsState;


    public String getBusNumber() {
        return busNumber;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    private String busNumber;

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getRemainStations() {
        return remainStations;
    }

    public void setRemainStations(String remainStations) {
        this.remainStations = remainStations;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * The accessor spelling passengerLoaction matches the field and must be used as it stands.
     */
    public String getPassengerLoaction() {
        return passengerLoaction;
    }

    public void setPassengerLoaction(String passengerLoaction) {
        this.passengerLoaction = passengerLoaction;
    }

    public String getBusLocation() {
        return busLocation;
    }

    public void setBusLocation(String busLocation) {
        this.busLocation = busLocation;
    }

    public List<DetailStationModel> getDetailStationModels() {
        return detailStationModels;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getDetailStationModels.
     */
    public void setDetailStationModels(List<DetailStationModel> detailStationModels) {
        this.detailStationModels = detailStationModels;
    }

    private String remainStations;//剩余站数
    private String remainTime;//预计时间
    private String passengerLoaction;//乘客位置
    private String busLocation;//公交当前位置
    private List<DetailStationModel> detailStationModels;//站点列表

    public final String getDistance() {
        return distance;
    }

    public final void setDistance(String distance) {
        this.distance = distance;
    }
}
