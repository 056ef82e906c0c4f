/*
 * Describes one line entry with its stops, price, timing and group-booking counters, as plain
 * get/set pairs with no computation. The counters are mixed in type: count is a String while
 * crowNum and enrollNum are ints, so comparing them needs parsing first. The class and its nested
 * StationBean are both Serializable, so a whole entry with its station list can be passed as one
 * object.
 */
package com.weldelix.beans;

import java.io.Serializable;
import java.util.List;

public class CustomLineSearchBean implements Serializable{
    private String a1;
    private String a10;
    private String a13;
    private String a14;
    private String a2;
    private String a3;
    private String a4;
    private String a5;
    private String a6;
    private String a7;
    private String a8;
    private String a9;

    /**
     * 预定人数
     */
    private String count;
    private String createOn;
    /**
     * 满足条件人数
     */
    private int crowNum;
    /**
     * Separate from status, and nothing here keeps the two strings in step.
     */
    private String crowdfundingStatus;
    /**
     * distance and duration are double and default to 0.0, so an unset value reads the same as a
     * real zero.
     */
    private double distance;
    private double duration;
    /**
     * 报名人数
     */
    private int enrollNum;
    /**
     * A String id, so matching entries needs equals, not ==.
     */
    private String id;
    /**
     * ==false 代表跟团 ==true 代表发起人
     */
    private boolean leader;
    private String name;
    /**
     * 现单价--显示
     */
    private double price;
    private String startAddress;
    /**
     * Kept as raw text. No date parsing happens in this class.
     */
    private String startTime;
    /**
     * Stays null until setStations is called. setStations keeps the caller's list itself, so later
     * changes to that list show through getStations.
     */
    private List<StationBean> stations;
    private String status;

    /**
     * true:已拼车
     */
    private boolean hadCroufund;

    /**
     * Independent of hadCroufund and leader. No setter here updates one from another, so callers
     * must set each flag themselves.
     */
    private boolean hadEnroll;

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

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public int getEnrollNum() {
        return enrollNum;
    }

    public String getId() {
        return id;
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

    public List<StationBean> getStations() {
        return stations;
    }

    public String getStatus() {
        return status;
    }

    public boolean isHadCroufund() {
        return hadCroufund;
    }

    public boolean isHadEnroll() {
        return hadEnroll;
    }

    public boolean isLeader() {
        return leader;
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

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setEnrollNum(int enrollNum) {
        this.enrollNum = enrollNum;
    }

    public void setHadCroufund(boolean hadCroufund) {
        this.hadCroufund = hadCroufund;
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

    public void setStations(List<StationBean> stations) {
        this.stations = stations;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static nested, so stations can be built without an outer instance. All four fields are
     * strings, including arriveTime, which is not parsed here.
     */
    public  static class StationBean implements Serializable{

        private String arriveTime;
        private String id;
        private String name;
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

        public void setType(String type) {
            this.type = type;
        }
    }
}
