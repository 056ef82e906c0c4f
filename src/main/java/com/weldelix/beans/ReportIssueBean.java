/*
 * Holds an issue title and description plus an isSelected flag; the title accessors keep the field
 * spelling issueTtile.
 */
package com.weldelix.beans;

public class ReportIssueBean {
    private String issueTtile;
    private String issueDescribe;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Field initializers run at construction wherever they appear, so every new instance starts
     * unselected.
     */
    private boolean isSelected = false;
    public String getIssueTtile() {
        return issueTtile;
    }

    public void setIssueTtile(String issueTtile) {
        this.issueTtile = issueTtile;
    }

    public String getIssueDescribe() {
        return issueDescribe;
    }

    public void setIssueDescribe(String issueDescribe) {
        this.issueDescribe = issueDescribe;
    }
}
