/*
 * Holds a reply made of a message in ret_msg and a returnCode, both strings that stay null until
 * their setters run.
 */
package com.weldelix.beans;

public class InviteBean {
    private String ret_msg;
    private String returnCode;

    public String getRet_msg() {
        return ret_msg;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
