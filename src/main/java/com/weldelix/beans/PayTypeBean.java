/*
 * Pairs a payName string with an int payType code through plain accessors; payType reads 0 until
 * setPayType is called.
 */
package com.weldelix.beans;

public class PayTypeBean {
    private String payName;
    private int payType;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }


}
