/*
 * Holds the details of a charter bus request as a single flat, mutable object: stations, times,
 * bus and passenger counts, contact and invoice fields, state and a linked CharterCityBean. Every
 * value, counts included, is stored as a String and returned unchanged, and no method validates or
 * converts anything. Fields read as null until their setters run.
 */
package com.weldelix.beans;

/**
 * Plain holder whose only link to another type is the CharterCityBean reference.
 */
public class CharterBusInfoBean {

    private String busAge;
    private String busType;
    /**
     * Null until setCharterCityBean runs; the object is shared by reference, not copied.
     */
    private CharterCityBean charterCityBean;
    private String charterType;
    private String contactName;
    private String contactTel;
    /**
     * Both this and returnTime are raw text; no ordering between them is checked.
     */
    private String departureTime;
    private String endStation;
    private String invoiceTitle;
    /**
     * Flag-like values kept as strings, so callers compare text rather than test a boolean, and
     * null means unset.
     */
    private String isAgree;
    private String isBill;
    private String lineId;
    /**
     * Free text with no tie to state enforced here.
     */
    private String rejectionReason;
    private String returnTime;
    private String startStation;
    private String state;
    /**
     * Counts are stored as text, so arithmetic needs parsing by the caller, and a non-numeric
     * value would only fail at that parse.
     */
    private String totalBus;
    private String totalPeople;
    private String totalSeat;
    private String travelArrangements;

    public String getBusAge() {
        return busAge;
    }

    public String getBusType() {
        return busType;
    }

    public CharterCityBean getCharterCityBean() {
        return charterCityBean;
    }

    public String getCharterType() {
        return charterType;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getEndStation() {
        return endStation;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public String getIsBill() {
        return isBill;
    }

    public String getLineId() {
        return lineId;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getState() {
        return state;
    }

    public String getTotalBus() {
        return totalBus;
    }

    public String getTotalPeople() {
        return totalPeople;
    }

    public String getTotalSeat() {
        return totalSeat;
    }

    public String getTravelArrangements() {
        return travelArrangements;
    }

    public void setBusAge(String busAge) {
        this.busAge = busAge;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    /**
     * Keeps the given reference, so later edits to that CharterCityBean are visible through this
     * bean.
     */
    public void setCharterCityBean(CharterCityBean charterCityBean) {
        this.charterCityBean = charterCityBean;
    }

    public void setCharterType(String charterType) {
        this.charterType = charterType;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public void setIsBill(String isBill) {
        this.isBill = isBill;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTotalBus(String totalBus) {
        this.totalBus = totalBus;
    }

    public void setTotalPeople(String totalPeople) {
        this.totalPeople = totalPeople;
    }

    public void setTotalSeat(String totalSeat) {
        this.totalSeat = totalSeat;
    }

    public void setTravelArrangements(String travelArrangements) {
        this.travelArrangements = travelArrangements;
    }
}
