/*
 * Holds the newest-version answer as plain string fields filled one by one through setters;
 * nothing is checked or converted, so an unset value reads back null.
 */
package com.weldelix.beans;

/**
 * The newest app version: flag is its version code, forceUpDate "1" when the update is required.
 */
public class VersionModel {
    private String versionName;
    private String apkUrl;
    /**
     * Kept as text, so a caller comparing it with the int from AppVersion.getVersionCode must
     * parse it first, and a non-numeric value would fail that parse.
     */
    private String flag;
    private String forceUpDate;
    private String upDateContent;
    /**
     * Pairs with recentForceUpdateFlag to describe the latest forced update; only the flag has a
     * getter.
     */
    private String recentForceUpdateVsn;
    private String recentForceUpdateFlag;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getForceUpDate() {
        return forceUpDate;
    }

    public void setForceUpDate(String forceUpDate) {
        this.forceUpDate = forceUpDate;
    }

    public String getUpDateContent() {
        return upDateContent;
    }

    public void setUpDateContent(String upDateContent) {
        this.upDateContent = upDateContent;
    }

    public void setRecentForceUpdateVsn(String recentForceUpdateVsn) {
        this.recentForceUpdateVsn = recentForceUpdateVsn;
    }

    public String getRecentForceUpdateFlag() {
        return recentForceUpdateFlag;
    }

    public void setRecentForceUpdateFlag(String recentForceUpdateFlag) {
        this.recentForceUpdateFlag = recentForceUpdateFlag;
    }
}
