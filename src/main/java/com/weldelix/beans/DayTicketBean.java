/*
 * Holds one day's ticket option, with date, weekday, price, seat counts and ids all kept as
 * strings, plus two flags. No method converts or checks values, so callers parse the price and
 * seat strings themselves.
 */
package com.weldelix.beans;

import java.io.Serializable;

public class DayTicketBean implements Serializable {

    private String orderDate;
    private String weeks;
    private String price;
    //是否上线，是否有车0：有车 1:无车
    private String isbook;
    private String lineBaseId;
    private String lineClassid;
    private String orderStartTime;
    //空座位字段（订单未上线占用的座位数）
    private String freeSeat;
    private String orderSeats;
    //数据标识 0 单次车票 1一日套票
    private int dataType;
    /**
     * true:当前日期
     */
    private boolean isCurrentDay = false;
    /**
     * Both flags start false and change only through their setters. Setting one has no effect on
     * the other, and keeping a single selected day is left to the caller.
     */
    private boolean isSelect = false;

    public String getOrderDate() {
        return orderDate;
    }

    public String getWeeks() {
        return weeks;
    }

    public String getPrice() {
        return price;
    }

    public String getIsbook() {
        return isbook;
    }

    public String getLineBaseId() {
        return lineBaseId;
    }

    public String getLineClassid() {
        return lineClassid;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public String getFreeSeat() {
        return freeSeat;
    }

    public String getOrderSeats() {
        return orderSeats;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIsbook(String isbook) {
        this.isbook = isbook;
    }

    public void setLineBaseId(String lineBaseId) {
        this.lineBaseId = lineBaseId;
    }

    public void setLineClassid(String lineClassid) {
        this.lineClassid = lineClassid;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public void setFreeSeat(String freeSeat) {
        this.freeSeat = freeSeat;
    }

    public void setOrderSeats(String orderSeats) {
        this.orderSeats = orderSeats;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isCurrentDay() {
        return isCurrentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        isCurrentDay = currentDay;
    }
}
