package com.weldelix.beans;

/**
 * A day a ticket can move to: a1 class id, a2 "MM.dd", a3 weekday, a4 "yyyy-MM-dd".
 */
public class ReBookTicketBean {
    private String a1;
    private String a2;
    private String a3;
    private String a4;

    public String getA1() {
        return a1;
    }

    public String getA2() {
        return a2;
    }

    public String getA3() {
        return a3;
    }

    public String getA4() {
        return a4;
    }
}
