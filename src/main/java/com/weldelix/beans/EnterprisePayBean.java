/*
 * Carries a payment result as a boolean data flag and an errorCode string; data reads false and
 * errorCode null until set.
 */
package com.weldelix.beans;

public class EnterprisePayBean {
    private boolean data;
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
