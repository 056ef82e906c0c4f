package com.weldelix.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a commuter booking: status "0" order created, payStatus "1" payment needed; linkType 1 QQ group,
 * 2 WeChat group, linkManner the group number.
 */
public class WorkLinePayResultBean implements Serializable {
    private int errorCode;
    private String status;
    private String payStatus;
    private String orderNo;
    private String realPrice;
    private String linkType;
    private String linkManner;
    private String warmPrompt;
    private List<RouteSearchBean> recommandLines;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkManner() {
        return linkManner;
    }

    public void setLinkManner(String linkManner) {
        this.linkManner = linkManner;
    }

    public String getWarmPrompt() {
        return warmPrompt;
    }

    public void setWarmPrompt(String warmPrompt) {
        this.warmPrompt = warmPrompt;
    }

    public List<RouteSearchBean> getRecommandLines() {
        return recommandLines;
    }

    public void setRecommandLines(List<RouteSearchBean> recommandLines) {
        this.recommandLines = recommandLines;
    }

    /**
     * category 0 hands the click to a callback, 1 opens content (a URL).
     */
    public static class RedPacketBean implements Serializable {
        private int category;
        private String content;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
