package com.weldelix.beans;

/**
 * Answer of the card unbinding: returnCode "1" done, "0" failed.
 */
public class UnBingCardBean {
    private String returnCode;
    private String ret_msg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}
