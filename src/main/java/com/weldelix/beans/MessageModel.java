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

    public void setA4(String a4) {
        this.a4 = a4;
    }

    public String getA5() {
        return a5;
    }

    public void setA5(String a5) {
        this.a5 = a5;
    }

    public String getA6() {
        return a6;
    }

    public void setA6(String a6) {
        this.a6 = a6;
    }

    public String getA7() {
        return a7;
    }

    public void setA7(String a7) {
        this.a7 = a7;
    }
}
