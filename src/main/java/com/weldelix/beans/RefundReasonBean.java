package com.weldelix.beans;

/**
 * A refund reason row; other holds the text typed for the "other" reason.
 */
public class RefundReasonBean {
    private String content;
    private String other;
    private boolean selectd;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public boolean isSelectd() {
        return selectd;
    }

    public void setSelectd(boolean selectd) {
        this.selectd = selectd;
    }
}
