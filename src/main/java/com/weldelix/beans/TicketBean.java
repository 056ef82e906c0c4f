package com.weldelix.beans;

/**
 * A ticket of an order: a1 id, a2 date "yyyy-MM-dd", a3 status.
 */
public class TicketBean {
    private String a1;
    private String a2;
    private String a3;

    public String getA1() {
        return a1;
    }

    public String getA2() {
        return a2;
    }

    public String getA3() {
        return a3;
    }
}
