/*
 * Carries the three strings of one share as a plain holder with no checks, so any field never set
 * reads back null.
 */
package com.weldelix.beans;

/**
 * Title, text and link of a share.
 */
public class WeiXinShareBean {
    private String title;
    private String text;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
