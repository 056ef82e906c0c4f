/*
 * Gathers the fields of a quote request through setters only; nothing here reads them back. Fields
 * never set stay null, or 0 for carCount.
 */
package com.weldelix.beans;

/**
 * Body of the chartered-bus quote request (POST /api/v1_2/order/prepare): the trip and the chosen car.
 */
public class ChooseCarBean {
    private String type;
    private String startAddress;
    private StartLocationBean startLocation;
    private String distAddress;
    private DistLocationBean distLocation;
    /**
     * Both times are plain strings; no format is checked here.
     */
    private String startTime;
    private String backTime;
    private String carModel;
    /**
     * seatCount is a String while carCount is an int, so a seat figure must be passed as text.
     */
    private String seatCount;
    private int carCount;

    public void setType(String type) {
        this.type = type;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartLocation(StartLocationBean startLocation) {
        this.startLocation = startLocation;
    }

    public void setDistAddress(String distAddress) {
        this.distAddress = distAddress;
    }

    public void setDistLocation(DistLocationBean distLocation) {
        this.distLocation = distLocation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setSeatCount(String seatCount) {
        this.seatCount = seatCount;
    }

    public void setCarCount(int carCount) {
        this.carCount = carCount;
    }

    /**
     * StartLocationBean and DistLocationBean have the same two fields but are separate types, so
     * one cannot be passed where the other is expected.
     */
    public static class StartLocationBean {
        private double lat;
        private double lng;

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    public static class DistLocationBean {
        private double lat;
        private double lng;

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
