/*
 * Holds app-wide metadata as plain fields: single String values, several lists of Strings, a list
 * of per-city area entries, a FAQ list and a nested version record for Android. Getters and
 * setters pass references straight through, so the lists handed out are the stored ones and
 * changes to them show up in the bean. Only CityLineAreasBean extends LitePal's DataSupport, which
 * gives it LitePal's database methods such as save(); the outer class and the version classes do
 * not extend it.
 */
package com.weldelix.beans;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 元数据的bean
 */

public class MetaDataBean {

    /**
     * These String fields are stored as received, with no parsing; a caller that compares any of
     * them with now must parse both values.
     */
    private String buyTicketUntil;
    private String shortageNum;
    private String now;
    private String anniversaryUrl;
    /**
     * VersionBean wraps only an android entry, so reading update data goes through
     * getVersion().getAndroid(), and either step may return null.
     */
    private VersionBean version;
    private String openValidTime;
    private String showTicketBefore;
    private String userInvitationActId;       // 邀请用户活动的ID
    private String showTicketUntil;
    /**
     * Each String list keeps the order it was set in and can hold duplicates or be empty; this
     * matters if entries are shown or picked by position.
     */
    private List<String> returnReasons;
    /**
     * Each entry pairs one city with its own area list; nothing ties these entries to the separate
     * cities list below, so the two can disagree.
     */
    private List<CityLineAreasBean> cityLineAreas; // 城市地区
    private List<String> customerService;     // 客服
    private List<String> cities;              // 城市
    private List<String> returnIntercityRules;// 城际班车退款规则
    private List<String> changeWorkLineRules;
    private List<String> returnWorkLineRules;
    private List<String> commentOptions;      // 评论选项
    /**
     * The upper-case field name is kept as is, and getFAQ and setFAQ follow it; FaqBean is a
     * separate class, not nested here.
     */
    private List<FaqBean> FAQ;                // 问题列表


    public String getAnniversaryUrl() {
        return anniversaryUrl;
    }

    public String getBuyTicketUntil() {
        return buyTicketUntil;
    }

    public List<String> getChangeWorkLineRules() {
        return changeWorkLineRules;
    }

    public List<String> getCities() {
        return cities;
    }

    public List<CityLineAreasBean> getCityLineAreas() {
        return cityLineAreas;
    }

    public List<String> getCommentOptions() {
        return commentOptions;
    }

    public List<String> getCustomerService() {
        return customerService;
    }

    public List<FaqBean> getFAQ() {
        return FAQ;
    }

    public String getNow() {
        return now;
    }

    public String getOpenValidTime() {
        return openValidTime;
    }

    public List<String> getReturnIntercityRules() {
        return returnIntercityRules;
    }

    public List<String> getReturnReasons() {
        return returnReasons;
    }

    public List<String> getReturnWorkLineRules() {
        return returnWorkLineRules;
    }

    public String getShortageNum() {
        return shortageNum;
    }

    public String getShowTicketBefore() {
        return showTicketBefore;
    }

    public String getShowTicketUntil() {
        return showTicketUntil;
    }

    public String getUserInvitationActId() {
        return userInvitationActId;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setAnniversaryUrl(String anniversaryUrl) {
        this.anniversaryUrl = anniversaryUrl;
    }

    public void setBuyTicketUntil(String buyTicketUntil) {
        this.buyTicketUntil = buyTicketUntil;
    }

    public void setChangeWorkLineRules(List<String> changeWorkLineRules) {
        this.changeWorkLineRules = changeWorkLineRules;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public void setCityLineAreas(List<CityLineAreasBean> cityLineAreas) {
        this.cityLineAreas = cityLineAreas;
    }

    public void setCommentOptions(List<String> commentOptions) {
        this.commentOptions = commentOptions;
    }

    public void setCustomerService(List<String> customerService) {
        this.customerService = customerService;
    }

    public void setFAQ(List<FaqBean> FAQ) {
        this.FAQ = FAQ;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public void setOpenValidTime(String openValidTime) {
        this.openValidTime = openValidTime;
    }

    public void setReturnIntercityRules(List<String> returnIntercityRules) {
        this.returnIntercityRules = returnIntercityRules;
    }

    public void setReturnReasons(List<String> returnReasons) {
        this.returnReasons = returnReasons;
    }

    public void setReturnWorkLineRules(List<String> returnWorkLineRules) {
        this.returnWorkLineRules = returnWorkLineRules;
    }

    public void setShortageNum(String shortageNum) {
        this.shortageNum = shortageNum;
    }

    public void setShowTicketBefore(String showTicketBefore) {
        this.showTicketBefore = showTicketBefore;
    }

    public void setShowTicketUntil(String showTicketUntil) {
        this.showTicketUntil = showTicketUntil;
    }

    public void setUserInvitationActId(String userInvitationActId) {
        this.userInvitationActId = userInvitationActId;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    /**
     * Extends LitePal's DataSupport, so instances inherit its persistence methods such as save();
     * being static, it can be created without an outer MetaDataBean.
     */
    public static class CityLineAreasBean extends DataSupport {

        private String            city;
        /**
         * One city maps to a list of area names; duplicates and an empty list are stored as given.
         */
        private List<String>      area;

        public List<String> getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Wraps a single AndroidBean, which adds one level of nesting before the version fields can be
     * reached.
     */
    public static class VersionBean {

        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public void setAndroid(AndroidBean android) {
            this.android = android;
        }


        /**
         * Every field, including ismust and flag, is a String, so any decision based on them, such
         * as comparing vsn values, is left to the caller.
         */
        public static class AndroidBean {

            private String appId;
            private String ismust;
            private String info;
            private String vsn;
            private String flag;
            /**
             * The two recentForceUpdate fields are independent Strings; nothing ties them to each
             * other or to vsn.
             */
            private String recentForceUpdateFlag;
            private String recentForceUpdateVsn;
            private String type;
            private String vtime;
            private String url;

            public String getAppId() {
                return appId;
            }

            public String getFlag() {
                return flag;
            }

            public String getInfo() {
                return info;
            }

            public String getIsmust() {
                return ismust;
            }

            public String getRecentForceUpdateFlag() {
                return recentForceUpdateFlag;
            }

            public String getRecentForceUpdateVsn() {
                return recentForceUpdateVsn;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getVsn() {
                return vsn;
            }

            public String getVtime() {
                return vtime;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public void setIsmust(String ismust) {
                this.ismust = ismust;
            }

            public void setRecentForceUpdateFlag(String recentForceUpdateFlag) {
                this.recentForceUpdateFlag = recentForceUpdateFlag;
            }

            public void setRecentForceUpdateVsn(String recentForceUpdateVsn) {
                this.recentForceUpdateVsn = recentForceUpdateVsn;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVsn(String vsn) {
                this.vsn = vsn;
            }

            public void setVtime(String vtime) {
                this.vtime = vtime;
            }
        }

    }
}
