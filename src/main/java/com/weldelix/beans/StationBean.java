/*
 * Describes one station with its identity and place in string fields a1 to a7, plus typed fields
 * for the user's choice, the panorama view and two flags. Every field has a getter and a setter.
 * All field types are serializable, so Java serialization can write the whole object.
 */
package com.weldelix.beans;

import java.io.Serializable;

/**
 * A station: a1 id, a2 name, a3 longitude, a4 latitude, a5 type ("1" boarding, "2" alighting, "0" pass-by),
 * a6 arrive time, a7 description; stationType -1 boarding, 1 alighting, 0 other; level/vertical and
 * referLat/referLng are the panorama heading/pitch and reference point.
 */
public class StationBean implements Serializable {
    private String a1;
    private String a2;
    /**
     * Longitude comes before latitude here, a3 then a4, the reverse of the usual lat/lng order.
     */
    private String a3;
    private String a4;
    /**
     * a5 and stationType encode the same idea in different numbers. "1" in a5 is boarding, but 1
     * in stationType is alighting, and boarding there is -1.
     */
    private String a5;
    private String a6;
    private String a7;
    private int stationType;
    private double level;
    private double vertical;
    private double referLat;
    private double referLng;
    private boolean passPt;
    /**
     * Both flags are false until set.
     */
    private boolean userStation;

    public String getA1() {
        return a1;
    }

    public void setA1(String a1) {
        this.a1 = a1;
    }

    public String getA2() {
        return a2;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    public String getA3() {
        return a3;
    }

    public void setA3(String a3) {
        this.a3 = a3;
    }

    public String getA4() {
        return a4;
    }

    public void setA4(String a4) {
        this.a4 = a4;
    }

    public String getA5() {
        return a5;
    }

    public void setA5(String a5) {
        this.a5 = a5;
    }

    public String getA6() {
        return a6;
    }

    public void setA6(String a6) {
        this.a6 = a6;
    }

    public String getA7() {
        return a7;
    }

    public void setA7(String a7) {
        this.a7 = a7;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public double getLevel() {
        return level;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public double getVertical() {
        return vertical;
    }

    public void setVertical(double vertical) {
        this.vertical = vertical;
    }

    public double getReferLat() {
        return referLat;
    }

    public void setReferLat(double referLat) {
        this.referLat = referLat;
    }

    public double getReferLng() {
        return referLng;
    }

    public void setReferLng(double referLng) {
        this.referLng = referLng;
    }

    public boolean isPassPt() {
        return passPt;
    }

    /**
     * setPassPt and setIsPassPt both write the same passPt field, so either name works.
     */
    public void setPassPt(boolean passPt) {
        this.passPt = passPt;
    }

    public void setIsPassPt(boolean passPt) {
        this.passPt = passPt;
    }

    public boolean isUserStation() {
        return userStation;
    }

    public void setUserStation(boolean userStation) {
        this.userStation = userStation;
    }
}
