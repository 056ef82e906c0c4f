/*
 * Stores one cookie string with a long id as a LitePal DataSupport model, so instances can be
 * saved through LitePal and also passed by Java serialization.
 */
package com.weldelix.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CookieBean extends DataSupport implements Serializable {
    /**
     * Keep this value unchanged so that earlier serialized forms still read back.
     */
    protected static final long serialVersionUID = 9291;
    private long id;
    private String cookieVale;

    public CookieBean() {
    }

    public String getCookieVale() {
        return this.cookieVale;
    }

    public long getId() {
        return this.id;
    }

    public void setCookieVale(String cookieVale) {
        this.cookieVale = cookieVale;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CookieBean(String cookieVale) {
        this.cookieVale = cookieVale;
    }
}
