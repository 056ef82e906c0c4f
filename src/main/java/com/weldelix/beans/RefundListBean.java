package com.weldelix.beans;

import java.util.List;

/**
 * Refund preview of a ticket: a1 order no ("1" = load failed), a4 start time, a5 order time, a6 paid,
 * a8 refund amount, a9 boarding, a10 alighting, a11 first station, a12 coupon deduction,
 * a13 ticket date, a14 line name.
 */
public class RefundListBean {
    private String errorCode;
    private String a1;
    private String a4;
    private String a5;
    private String a6;
    private String a8;
    private String a9;
    private String a10;
    private String a11;
    private String a12;
    private String a13;
    private String a14;
    private List<CanReBookTicketBean> list;

    public String getErrorCode() {
        return errorCode;
    }

    public String getA1() {
        return a1;
    }

    public String getA4() {
        return a4;
    }

    public String getA5() {
        return a5;
    }

    public String getA6() {
        return a6;
    }

    public String getA8() {
        return a8;
    }

    public String getA9() {
        return a9;
    }

    public String getA10() {
        return a10;
    }

    public String getA11() {
        return a11;
    }

    public String getA12() {
        return a12;
    }

    public String getA13() {
        return a13;
    }

    public String getA14() {
        return a14;
    }

    public List<CanReBookTicketBean> getList() {
        return list;
    }
}
