/*
 * Holds one free-text comment option: a content string and a Boolean selection flag that stays
 * null, not false, until it is set.
 */
package com.weldelix.beans;

/**
 * 功能描述：开放性留言bean类
 */

public class CommentAdviceBean {

    private String content;
    private Boolean isSelected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
