/*
 * Holds one enrollable line as plain mutable state: scalar details such as name, price, start time
 * and address, distance, duration and counters, plus a list of stops, each stop carrying a name,
 * arrival time, type and an optional coordinate pair. All three classes are Serializable and have
 * only getters and setters, with no validation or derived values, so every rule about content lies
 * with whoever fills them. Setters store exactly what they receive. Unset fields keep Java
 * defaults: null for strings and the list, 0 for ints, 0.0 for price and false for the flags.
 */
package com.weldelix.beans;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape,
 * and adding or removing members changes it.
 */
public class EnrollLineInfoBean implements Serializable {
    private String associatedId;
    private String code;
    /**
     * count is kept as a String while the similar counters crowNum and enrollNum are ints, so
     * callers must parse it themselves and handle null or non-numeric text.
     */
    private String count;
    private String createOn;
    private int crowNum;
    private String crowdfundingStatus;
    private int distance;
    private int duration;
    private int enrollNum;
    private boolean hadCrowfund;
    private boolean hadEnroll;
    private String id;
    private boolean leader;
    private String name;
    /**
     * A double that reads 0.0 both when never set and when set to zero, so those two cases cannot
     * be told apart here.
     */
    private double price;
    private String startAddress;
    private String startTime;
    /**
     * Null until setStations is called; the setter keeps the caller's list object rather than a
     * copy, so later changes to that list show through getStations and the other way round.
     */
    private List<StationsBean> stations;
    private String status;
    private String travel;

    public String getAssociatedId() {
        return associatedId;
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public String getCreateOn() {
        return createOn;
    }

    public int getCrowNum() {
        return crowNum;
    }

    public String getCrowdfundingStatus() {
        return crowdfundingStatus;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getEnrollNum() {
        return enrollNum;
    }

    public String getId() {
        return id;
    }

    /**
     * Callers read hadCrowfund only through this exact name, which is spelled differently from
     * both the field and setHadCrowfund.
     */
    public boolean isHadCroufund() {
        return hadCrowfund;
    }

    public boolean isHadEnroll() {
        return hadEnroll;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<StationsBean> getStations() {
        return stations;
    }

    public String getStatus() {
        return status;
    }

    public String getTravel() {
        return travel;
    }

    public boolean isLeader() {
        return leader;
    }

    public void setAssociatedId(String associatedId) {
        this.associatedId = associatedId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public void setCrowNum(int crowNum) {
        this.crowNum = crowNum;
    }

    public void setCrowdfundingStatus(String crowdfundingStatus) {
        this.crowdfundingStatus = crowdfundingStatus;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnrollNum(int enrollNum) {
        this.enrollNum = enrollNum;
    }

    public void setHadCrowfund(boolean hadCrowfund) {
        this.hadCrowfund = hadCrowfund;
    }

    public void setHadEnroll(boolean hadEnroll) {
        this.hadEnroll = hadEnroll;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeader(boolean leader) {
        this.leader = leader;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStations(List<StationsBean> stations) {
        this.stations = stations;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    /**
     * One stop on the line; arriveTime and type are free text, and pos stays null until setPos is
     * called.
     */
    public static class StationsBean implements Serializable {
        private String arriveTime;
        private String id;
        private String name;
        private PosBean pos;
        private String type;

        public String getArriveTime() {
            return arriveTime;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PosBean getPos() {
            return pos;
        }

        public String getType() {
            return type;
        }

        public void setArriveTime(String arriveTime) {
            this.arriveTime = arriveTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPos(PosBean pos) {
            this.pos = pos;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Latitude and longitude as doubles; an unset pair reads 0.0, 0.0, which cannot be told
         * apart from a real point at those values.
         */
        public static class PosBean implements Serializable {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
    }
}
