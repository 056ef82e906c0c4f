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

    public String getStatus() {
        return status;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkManner() {
        return linkManner;
    }

    public String getWarmPrompt() {
        return warmPrompt;
    }

    public List<RouteSearchBean> getRecommandLines() {
        return recommandLines;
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

        public String getContent() {
            return content;
        }
    }
}
