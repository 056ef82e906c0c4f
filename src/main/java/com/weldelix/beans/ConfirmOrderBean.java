/*
 * Gathers order fields a caller sets before confirming: start and destination addresses and
 * coordinates, start and back times, car and seat counts, car model, type, platform and a coupon
 * id. It only stores values; no method checks, converts or serializes them. The two nested
 * location beans are static, share the lat and lng shape, and are attached through setDistLocation
 * and setStartLocation.
 */
package com.weldelix.beans;

/**
 * 功能描述：确认下单后，传入给服务器的json对象<br>
 */

public class ConfirmOrderBean {


    private String attachDemand;
    private String backTime;
    /**
     * Primitive ints default to 0, so carCount and seatCount stay 0 unless set, and no minimum is
     * enforced.
     */
    private int carCount;
    /**
     * A plain string, unlike the CarTypeVoBean object in ChooseCarResultBean's goods, so values
     * have to be copied across as text.
     */
    private String carModel;
    private String distAddress;
    private DistLocationBean distLocation;
    private String platform;
    private int seatCount;
    private String startAddress;
    private StartLocationBean startLocation;
    private String startTime;
    private String type;
    /**
     * Null unless set; nothing here checks its value.
     */
    private String couponId;

    public String getAttachDemand() {
        return attachDemand;
    }

    public void setAttachDemand(String attachDemand) {
        this.attachDemand = attachDemand;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public int getCarCount() {
        return carCount;
    }

    public void setCarCount(int carCount) {
        this.carCount = carCount;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * A different type from ChooseCarResultBean's location beans despite having the same fields.
     * Copying a point between them takes getLat and getLng, then setLat and setLng. Unset
     * coordinates read 0.0.
     */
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

    /**
     * Same two doubles as DistLocationBean but a separate type, so a start point cannot be passed
     * where a destination bean is expected.
     */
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
}
