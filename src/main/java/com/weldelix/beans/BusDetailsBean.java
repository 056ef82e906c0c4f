/*
 * Carries a commuter line's detail: its end stations, vehicle, travel text, hint, share link and
 * the ordered list of stations. Server values are exposed read-only, except the two end-station
 * names, which have setters. Each station also has three settable fields, localStationType, passPt
 * and userStation, so the screen can mark the user's choice on the same objects it got from the
 * answer.
 */
package com.weldelix.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Commuter line detail for the booking screen (GET workLines/{lineId}).
 */
public class BusDetailsBean {
    /**
     * Only a getter exists, so code here can read errorCode but never change it.
     */
    private int errorCode;
    private String bstation;
    private String estation;
    private String vehicleNumber;
    private String travel;
    private String associatedId;
    private String lineHint;
    private String shareUrl;
    /**
     * The getter hands out this list itself, so edits through it change the bean.
     */
    private List<StationsBean> stations;

    public int getErrorCode() {
        return errorCode;
    }

    public String getBstation() {
        return bstation;
    }

    public void setBstation(String bstation) {
        this.bstation = bstation;
    }

    public String getEstation() {
        return estation;
    }

    public void setEstation(String estation) {
        this.estation = estation;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getTravel() {
        return travel;
    }

    public String getAssociatedId() {
        return associatedId;
    }

    public String getLineHint() {
        return lineHint;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<StationsBean> getStations() {
        return stations;
    }

    /**
     * A station of the line. stationType comes from the server (1 boarding, 2 alighting, 0 pass-by);
     * localStationType is the user's choice (-1 boarding, 1 alighting, 0 other).
     */
    public static class StationsBean implements Serializable {
        private String id;
        private String name;
        private String arriveTime;
        /**
         * Two coordinate pairs are kept per station, baiduLat/baiduLng and referLat/referLng, each
         * with a getter only.
         */
        private double baiduLat;
        private double baiduLng;
        private double referLat;
        private double referLng;
        private double level;
        private double vertical;
        private String tipdesc;
        /**
         * This read-only server type uses other numbers than localStationType below. Boarding is 1
         * here but -1 there, and 1 there means alighting, so the two must not be compared
         * directly.
         */
        private int stationType;
        /**
         * Starts at 0, the "other" value, until setLocalStationType is called.
         */
        private int localStationType;
        private boolean passPt;
        private boolean userStation;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getArriveTime() {
            return arriveTime;
        }

        public double getBaiduLat() {
            return baiduLat;
        }

        public double getBaiduLng() {
            return baiduLng;
        }

        public double getReferLat() {
            return referLat;
        }

        public double getReferLng() {
            return referLng;
        }

        public double getLevel() {
            return level;
        }

        public double getVertical() {
            return vertical;
        }

        public String getTipdesc() {
            return tipdesc;
        }

        public int getStationType() {
            return stationType;
        }

        public int getLocalStationType() {
            return localStationType;
        }

        public void setLocalStationType(int localStationType) {
            this.localStationType = localStationType;
        }

        public boolean isPassPt() {
            return passPt;
        }

        public void setPassPt(boolean passPt) {
            this.passPt = passPt;
        }

        public boolean isUserStation() {
            return userStation;
        }

        public void setUserStation(boolean userStation) {
            this.userStation = userStation;
        }
    }
}
