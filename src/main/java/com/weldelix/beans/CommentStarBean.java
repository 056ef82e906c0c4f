/*
 * Holds one star's selection state as a Boolean, which stays null, not false, until set.
 */
package com.weldelix.beans;

/**
 * 功能描述：星星bean类
 */

public class CommentStarBean {


    private Boolean isSelected;

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
