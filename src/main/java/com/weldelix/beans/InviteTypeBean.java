/*
 * Holds invitation details: whether there is an inviter, the inviter, inviterTel and an error
 * code. hasInviter is a String rather than a boolean, so callers must compare its text, and every
 * field stays null until set.
 */
package com.weldelix.beans;

public class InviteTypeBean {

    private String hasInviter;
    private String inviterTel;
    private String errorCode;
    private String inviter;

    public String getErrorCode() {
        return errorCode;
    }

    public String getHasInviter() {
        return hasInviter;
    }

    public String getInviter() {
        return inviter;
    }

    public String getInviterTel() {
        return inviterTel;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setHasInviter(String hasInviter) {
        this.hasInviter = hasInviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setInviterTel(String inviterTel) {
        this.inviterTel = inviterTel;
    }
}
