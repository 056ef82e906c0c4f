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
    private String startTime;
    private String backTime;
    private String carModel;
    private String seatCount;
    private int carCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public StartLocationBean getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(StartLocationBean startLocation) {
        this.startLocation = startLocation;
    }

    public String getDistAddress() {
        return distAddress;
    }

    public void setDistAddress(String distAddress) {
        this.distAddress = distAddress;
    }

    public DistLocationBean getDistLocation() {
        return distLocation;
    }

    public void setDistLocation(DistLocationBean distLocation) {
        this.distLocation = distLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(String seatCount) {
        this.seatCount = seatCount;
    }

    public int getCarCount() {
        return carCount;
    }

    public void setCarCount(int carCount) {
        this.carCount = carCount;
    }

    public static class StartLocationBean {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    public static class DistLocationBean {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
