package com.weldelix.beans;

/**
 * A message: a4 read flag ("0" unread), a5 date, a6 title, a7 content.
 */
public class MessageModel {
    private String a4;
    private String a5;
    private String a6;
    private String a7;

    public String getA4() {
        return a4;
    }

    public String getA5() {
        return a5;
    }

    public String getA6() {
        return a6;
    }

    public String getA7() {
        return a7;
    }
}
