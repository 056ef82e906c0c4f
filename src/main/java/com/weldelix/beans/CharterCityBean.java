/*
 * Holds three text values for a departure city and its area and province codes, set and returned
 * unchanged; CharterBusInfoBean keeps one by reference.
 */
package com.weldelix.beans;

/**
 * Each field is null until its setter runs, and no check links the codes to the city name.
 */
public class CharterCityBean {

    private String areaCode;
    private String departureCity;
    private String provinceCode;

    public String getAreaCode() {
        return areaCode;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
