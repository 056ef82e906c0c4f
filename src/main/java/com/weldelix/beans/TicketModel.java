/*
 * Holds one ticket for display and ordering: dates, times, a number, a price and an id, a validity
 * flag, a selection flag and a ticket count. It also carries the group of fields marked for
 * placing an order: free seats, class id, line id, weeks and seats. An explicit serialVersionUID
 * keeps serialized tickets readable across compatible field changes.
 */
package com.weldelix.beans;

import java.io.Serializable;

//票Model
public class TicketModel implements Serializable {
    private static final long serialVersionUID = 847898289348293L;

    //日期
    private String date;

    //班次日期
    private String banCiDate;

    //班次时间
    private String banCiTime;

    private String ticketNumber;

    private String price;

    private String ticketId;
    //是否是有效期
    private Boolean isValid = true;

    /**
     * Starts false, so a new ticket is unselected.
     */
    private boolean isSelect = false;


    //====下单字段====
    private String freeSeat;
    private String lineClassid;
    private String lineId;
    private String weeks;
    private String orderSeats;
    //==============

    private int curentTicketCount;

    /**
     * Accessors marked final, including those for the order fields, cannot be overridden by
     * subclasses, while the other accessors can.
     */
    public final String getBanCiDate() {
        return banCiDate;
    }

    public String getBanCiTime() {
        return banCiTime;
    }

    /**
     * Reads 0 until set. The count is an int, while ticketNumber and price are strings.
     */
    public int getCurentTicketCount() {
        return curentTicketCount;
    }

    public String getDate() {
        return date;
    }

    public final String getFreeSeat() {
        return freeSeat;
    }

    /**
     * Returns the Boolean wrapper, which starts true but can be set to null. Unboxing a null
     * result in a condition throws NullPointerException.
     */
    public Boolean getIsValid() {
        return isValid;
    }

    public final String getLineClassid() {
        return lineClassid;
    }

    public final String getLineId() {
        return lineId;
    }

    public final String getOrderSeats() {
        return orderSeats;
    }

    public String getPrice() {
        return price;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public final String getWeeks() {
        return weeks;
    }

    public boolean isSelect() {
        return isSelect;
    }


    public final void setBanCiDate(String banCiDate) {
        this.banCiDate = banCiDate;
    }

    public void setBanCiTime(String banCiTime) {
        this.banCiTime = banCiTime;
    }

    public void setCurentTicketCount(int curentTicketCount) {
        this.curentTicketCount = curentTicketCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public final void setFreeSeat(String freeSeat) {
        this.freeSeat = freeSeat;
    }

    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }

    public final void setLineClassid(String lineClassid) {
        this.lineClassid = lineClassid;
    }

    public final void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public final void setOrderSeats(String orderSeats) {
        this.orderSeats = orderSeats;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public final void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
