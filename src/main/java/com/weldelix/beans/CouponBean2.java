/*
 * Holds one coupon's text fields, a numeric dValue, an optional Naming block and a selection flag,
 * all as plain get/set pairs with no logic. Every amount except dValue is stored as a String, so
 * callers must parse it before doing arithmetic. isChoose is local state that starts false and
 * changes only through setChoose.
 */
package com.weldelix.beans;

import java.io.Serializable;

public class CouponBean2 implements Serializable {
    private String category;
    /**
     * couponValue and realFaceValue are strings. For example, "10" must be parsed
     * (Double.parseDouble gives 10.0) before it can be compared with dValue.
     */
    private String couponValue;
    private String couponName;
    private String couponType;
    private String useState;
    private String effectiveTime;
    private String expirationTime;
    private String useTime;
    private String realFaceValue;
    private String couponCon;
    /**
     * The only numeric amount in the class. It defaults to 0.0 when never set.
     */
    private double dValue;
    private String detailId;
    private String msg;


    /**
     * Stays null unless set, so callers must check it before reading its links or content.
     */
    private Naming naming;

    /**
     * Not transient, so Java serialization writes it and a deserialized copy keeps the selection
     * state.
     */
    private boolean isChoose = false;

    public boolean isChoose() {
        return isChoose;
    }


    public String getCategory() {
        return category;
    }

    public String getCouponCon() {
        return couponCon;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getMsg() {
        return msg;
    }

    public Naming getNaming() {
        return naming;
    }

    public String getRealFaceValue() {
        return realFaceValue;
    }

    public String getUseState() {
        return useState;
    }

    public String getUseTime() {
        return useTime;
    }

    public double getdValue() {
        return dValue;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setCouponCon(String couponCon) {
        this.couponCon = couponCon;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNaming(Naming naming) {
        this.naming = naming;
    }

    public void setRealFaceValue(String realFaceValue) {
        this.realFaceValue = realFaceValue;
    }

    public void setUseState(String useState) {
        this.useState = useState;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setdValue(double dValue) {
        this.dValue = dValue;
    }


    /**
     * Declared without static, so each Naming keeps a hidden reference to the CouponBean2 that
     * created it and can only be made as outer.new Naming(). Serializing a Naming therefore also
     * writes that enclosing coupon.
     */
    public class Naming implements Serializable{

        /**
         * android需要的链接
         */
        private String androidPicUrl;

        private String content;

        private String urlLink;

        public String getAndroidPicUrl() {
            return androidPicUrl;
        }

        public String getContent() {
            return content;
        }

        public String getUrlLink() {
            return urlLink;
        }

        public void setAndroidPicUrl(String androidPicUrl) {
            this.androidPicUrl = androidPicUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrlLink(String urlLink) {
            this.urlLink = urlLink;
        }
    }
}
