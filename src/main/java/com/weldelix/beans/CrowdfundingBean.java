/*
 * Groups a trip's two time strings, its start and end SearchSuggestionBean and a list of
 * CustomLineSearchBean entries. The accessors only store and return references.
 */
package com.weldelix.beans;

import java.io.Serializable;
import java.util.List;

public class CrowdfundingBean implements Serializable {

    /**
     * 出发时间
     */
    private String goTime;
    /**
     * 返程时间
     */
    private String returnTime;
    /**
     * Java serialization of this object also writes startBean, endBean and every list element.
     * Their types and the list implementation must therefore be serializable, or writeObject
     * throws NotSerializableException.
     */
    private SearchSuggestionBean startBean;
    private SearchSuggestionBean endBean;

    /**
     * 推荐大巴车列表
     */
    private List<CustomLineSearchBean> recommendList;

    public SearchSuggestionBean getEndBean() {
        return endBean;
    }

    public String getGoTime() {
        return goTime;
    }

    public List<CustomLineSearchBean> getRecommendList() {
        return recommendList;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public SearchSuggestionBean getStartBean() {
        return startBean;
    }

    public void setEndBean(SearchSuggestionBean endBean) {
        this.endBean = endBean;
    }

    public void setGoTime(String goTime) {
        this.goTime = goTime;
    }

    public void setRecommendList(List<CustomLineSearchBean> recommendList) {
        this.recommendList = recommendList;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setStartBean(SearchSuggestionBean startBean) {
        this.startBean = startBean;
    }
}
