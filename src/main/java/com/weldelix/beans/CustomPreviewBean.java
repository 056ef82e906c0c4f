/*
 * Pairs a city and a time string with a list of SearchSuggestionBean entries. The list is stored
 * by reference and stays null until setList is called.
 */
package com.weldelix.beans;

import java.io.Serializable;
import java.util.List;

public class CustomPreviewBean implements Serializable{

    private String city;
    private String time;
    private List<SearchSuggestionBean> list;

    public String getCity() {
        return city;
    }

    public String getTime() {
        return time;
    }

    public List<SearchSuggestionBean> getList() {
        return list;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setList(List<SearchSuggestionBean> list) {
        this.list = list;
    }


}
