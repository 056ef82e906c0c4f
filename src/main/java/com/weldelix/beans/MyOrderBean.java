/*
 * Holds one order record as twenty-two String fields with plain getters and setters, and
 * implements Parcelable so an instance can be flattened into an Android Parcel and rebuilt from
 * it. writeToParcel writes every field with writeString in one fixed sequence, and the protected
 * Parcel constructor reads them back with readString in that same sequence. CREATOR is the hook
 * the platform uses to call that constructor. The sequence is the whole format: a field that is
 * added or moved must go at the same position in both methods.
 */
package com.weldelix.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderBean implements Parcelable{
    /**
     * Every field, prices, counts and times included, is kept as text, so nothing here parses,
     * validates or formats a value; a field that is never set stays null.
     */
    private String orderNo;
    private String orderTime;
    /**
     * totalPrice and realPrice are separate strings; no relation between them is computed or
     * checked in this class.
     */
    private String totalPrice;
    private String realPrice;
    /**
     * ticketNum is text as well, so a count such as "2" must be parsed by the caller before any
     * arithmetic.
     */
    private String ticketNum;
    private String lineId;
    private String lineType;
    private String bstation;
    private  String estation;
    private String lineName;
    private String startTime;
    private String endTime;
    private String firstStation;
    private String lineKm;
    private String costTime;
    private String delFlag;
    private String bstationId;
    private String estationId;
    private String bcity;
    private String ecity;
    private String ticketDate;
    private String lineSubType;

    public String getLineSubType() {
        return lineSubType;
    }

    public void setLineSubType(String lineSubType) {
        this.lineSubType = lineSubType;
    }

    public String getTicketDate() {
        return ticketDate;
    }

    public void setTicketDate(String ticketDate) {
        this.ticketDate = ticketDate;
    }

    public String getBcity() {
        return bcity;
    }

    public void setBcity(String bcity) {
        this.bcity = bcity;
    }

    public String getEcity() {
        return ecity;
    }

    public void setEcity(String ecity) {
        this.ecity = ecity;
    }

    public String getBstationId() {
        return bstationId;
    }

    public void setBstationId(String bstationId) {
        this.bstationId = bstationId;
    }

    public String getEstationId() {
        return estationId;
    }

    public void setEstationId(String estationId) {
        this.estationId = estationId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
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

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFirstStation() {
        return firstStation;
    }

    public void setFirstStation(String firstStation) {
        this.firstStation = firstStation;
    }

    public String getLineKm() {
        return lineKm;
    }

    public void setLineKm(String lineKm) {
        this.lineKm = lineKm;
    }

    public String getCostTime() {
        return costTime;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }



    /**
     * Writes in the declared field order, orderNo first and lineSubType last, which is the order
     * the Parcel constructor reads; flags is ignored. writeString accepts null, so unset fields
     * travel as null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeString(this.orderTime);
        dest.writeString(this.totalPrice);
        dest.writeString(this.realPrice);
        dest.writeString(this.ticketNum);
        dest.writeString(this.lineId);
        dest.writeString(this.lineType);
        dest.writeString(this.bstation);
        dest.writeString(this.estation);
        dest.writeString(this.lineName);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.firstStation);
        dest.writeString(this.lineKm);
        dest.writeString(this.costTime);
        dest.writeString(this.delFlag);
        // The ID, city, date and sub-type fields follow the first sixteen, so they stay at the
        // tail of both the write sequence and the read sequence.
        dest.writeString(this.bstationId);
        dest.writeString(this.estationId);
        dest.writeString(this.bcity);
        dest.writeString(this.ecity);
        dest.writeString(this.ticketDate);
        dest.writeString(this.lineSubType);
    }

    /**
     * Leaves all twenty-two fields null; values arrive only through the setters.
     */
    public MyOrderBean() {
    }

    /**
     * Reads exactly the twenty-two strings written by writeToParcel, in the same order. Because
     * every field is a String, a mismatch does not fail: swapping two reads, say bstation and
     * estation, silently puts each value into the other field.
     */
    protected MyOrderBean(Parcel in) {
        this.orderNo = in.readString();
        this.orderTime = in.readString();
        this.totalPrice = in.readString();
        this.realPrice = in.readString();
        this.ticketNum = in.readString();
        this.lineId = in.readString();
        this.lineType = in.readString();
        this.bstation = in.readString();
        this.estation = in.readString();
        this.lineName = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.firstStation = in.readString();
        this.lineKm = in.readString();
        this.costTime = in.readString();
        this.delFlag = in.readString();
        this.bstationId = in.readString();
        this.estationId = in.readString();
        this.bcity = in.readString();
        this.ecity = in.readString();
        this.ticketDate = in.readString();
        this.lineSubType = in.readString();
    }

    /**
     * Android looks up a public static CREATOR field to rebuild Parcelable objects;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<MyOrderBean> CREATOR = new Parcelable.Creator<MyOrderBean>() {
        @Override
        public MyOrderBean createFromParcel(Parcel source) {
            return new MyOrderBean(source);
        }

        @Override
        public MyOrderBean[] newArray(int size) {
            return new MyOrderBean[size];
        }
    };

    /**
     * Zero means the parcel holds no special objects such as file descriptors, which matches
     * writeToParcel writing only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
