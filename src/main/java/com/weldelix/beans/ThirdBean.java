/*
 * Stores a long id, a phone number and a token string for a third-party login, saved and loaded
 * through LitePal's DataSupport.
 */
package com.weldelix.beans;

import org.litepal.crud.DataSupport;

/**
 * 	第三方登录信息类
 */

public class ThirdBean extends DataSupport{
    //第三方登录方式
    private long id;
    //第三方登录电话号码
    private String phone;
    //第三登录token
    private String click;

    public String getClick() {
        return click;
    }

    /**
     * Reads 0 until setId is called.
     */
    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
