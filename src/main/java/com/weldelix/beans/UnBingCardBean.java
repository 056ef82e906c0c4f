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

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }
}
