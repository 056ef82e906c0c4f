package com.weldelix.beans;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Persisted through LitePal's DataSupport. currPosition takes no part in equals or hashCode.
 */
public class InterAreaBean extends DataSupport implements Serializable {
    private String area;
    private String city;
    private boolean currPosition = false;//表示这个位置是用户当前的位置


    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof InterAreaBean) {
            InterAreaBean bean = (InterAreaBean) o;
            // When StringUtils.isEmpty holds for either bean's area, only the cities are compared. Both cities
            // must be non-null, or this throws.
            if (StringUtils.isEmpty(bean.getArea()) || StringUtils.isEmpty(getArea())) {
                if (bean.getCity().equals(getCity())) {
                    return true;
                }
            } else {
                if (bean.getArea().equals(getArea()) && bean.getCity().equals(getCity())) {
                    return true;
                }
            }
        }
        return false;

    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    @Override
    public int hashCode() {
        // Area takes no part in the hash, since an empty area matches any area in equals; city must be non-null here.
        int result = city.hashCode();
        return result;
    }

    public boolean isCurrPosition() {
        return currPosition;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCurrPosition(boolean currPosition) {
        this.currPosition = currPosition;
    }
}
