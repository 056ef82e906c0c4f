/*
 * Holds the schedule answer used when ordering: text flags for full or absent service, a booking
 * deadline, an error code, a list of ClassesBean entries and a list of TicketAwardBean ranges.
 * Each ClassesBean is one bookable run, with its date, price, free seats, booking state and a few
 * selection and day flags. Unlike RouteSearchBean, none of these types implements Serializable, so
 * they cannot pass through Java serialization.
 */
package com.weldelix.beans;

import java.util.List;

/**
 * 下单查询的班次时刻等
 */

public class ScheduleBean {

    /**
     * allFull and noClass are text flags, so checks must compare string values; both stay null
     * when absent.
     */
    private String allFull;
    private String bookDeadLine;
    private List<ClassesBean> classes;
    /**
     * errorCode reads 0 when never set.
     */
    private int errorCode;
    private String noClass;
    private List<TicketAwardBean> ticketAward;

    public String getAllFull() {
        return allFull;
    }

    public String getBookDeadLine() {
        return bookDeadLine;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getNoClass() {
        return noClass;
    }

    public List<TicketAwardBean> getTicketAward() {
        return ticketAward;
    }

    public void setAllFull(String allFull) {
        this.allFull = allFull;
    }

    public void setBookDeadLine(String bookDeadLine) {
        this.bookDeadLine = bookDeadLine;
    }

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setNoClass(String noClass) {
        this.noClass = noClass;
    }

    public void setTicketAward(List<TicketAwardBean> ticketAward) {
        this.ticketAward = ticketAward;
    }

    public static class ClassesBean {

        /**
         * isSelect and the three day flags below start false on every new instance and change only
         * through their setters. A fresh entry is therefore unselected and tied to no day.
         */
        private boolean isSelect = false;
        private int dataType;
        private String discountContent;
        private String freeSeat;
        //5有票  4无票
        private String isbook;
        private String lineBaseId;
        private String lineClassid;
        //日期：08月08  今天
        //包含年
        private String orderDate;
        private String price;

        /**
         * The three day flags are independent booleans, and nothing here stops more than one of
         * them from being true at once.
         */
        private boolean isCurrentDay = false;
        private boolean isTomorrow = false;
        private boolean isAfterTomorrow = false;

        public int getDataType() {
            return dataType;
        }

        public String getDiscountContent() {
            return discountContent;
        }

        public String getFreeSeat() {
            return freeSeat;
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

        public String getOrderDate() {
            return orderDate;
        }

        public String getPrice() {
            return price;
        }

        /**
         * These boolean accessors use the is and set prefixes, so bean tools see properties named
         * afterTomorrow, currentDay, select and tomorrow.
         */
        public boolean isAfterTomorrow() {
            return isAfterTomorrow;
        }

        public boolean isCurrentDay() {
            return isCurrentDay;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public boolean isTomorrow() {
            return isTomorrow;
        }

        public void setAfterTomorrow(boolean afterTomorrow) {
            isAfterTomorrow = afterTomorrow;
        }

        public void setCurrentDay(boolean currentDay) {
            isCurrentDay = currentDay;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public void setDiscountContent(String discountContent) {
            this.discountContent = discountContent;
        }

        public void setFreeSeat(String freeSeat) {
            this.freeSeat = freeSeat;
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

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setTomorrow(boolean tomorrow) {
            isTomorrow = tomorrow;
        }
    }

    /**
     * Pairs a text with an int range. Both ends read 0 when unset and are stored as given, with no
     * check here that rangeStart is not above rangeEnd.
     */
    public static class TicketAwardBean {

        private String content;
        private int rangeEnd;
        private int rangeStart;

        public String getContent() {
            return content;
        }

        public int getRangeEnd() {
            return rangeEnd;
        }

        public int getRangeStart() {
            return rangeStart;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRangeEnd(int rangeEnd) {
            this.rangeEnd = rangeEnd;
        }

        public void setRangeStart(int rangeStart) {
            this.rangeStart = rangeStart;
        }
    }
}
