/*
 * Describes a place suggestion with coordinates, city, area, line id and view state flags.
 * Extending LitePal's DataSupport lets instances be stored and queried through that library. Two
 * suggestions count as the same place when name, lat and lng match, and hashCode uses the same
 * three fields, so sets and maps treat them as one key.
 */
package com.weldelix.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SearchSuggestionBean extends DataSupport implements Serializable{
	private String lat;
	private String lng;
	private String name;
	private String city;
	private String lineBaseId;
	//地点输入的stationType的1都是终点，0都是起点
	private int stationType;
	private String area;

	//空余位置
	private int type;
	/**
	 * currPosition is private, while the three protected fields below can be reached from
	 * subclasses and the package without their accessors.
	 */
	private boolean currPosition=false;
	//长按删除
	protected boolean deleteState=false;
	/**搜索地址状态*/
	protected boolean trueStation=false;


	/**
	 * 步行距离
	 */
	protected String WalkingDistance;

	/**
	 * Returns false for null or any other type. Otherwise it calls equals on the argument's name,
	 * lat and lng, so all three must be non-null on the argument or a NullPointerException is
	 * thrown.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		else{
			if(o instanceof SearchSuggestionBean){
				SearchSuggestionBean searchSuggestionBean=(SearchSuggestionBean) o;
				if(searchSuggestionBean.getName().equals(getName())&&searchSuggestionBean.getLat().equals(getLat())&&searchSuggestionBean.getLng().equals(getLng())){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}

		}
	}
	public String getArea() {
		return area;
	}
	public String getCity() {
		return city;
	}
	public String getLat() {
		return lat;
	}
	public String getLineBaseId() {
		return lineBaseId;
	}
	public String getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}
	public int getStationType() {
		return stationType;
	}

	public int getType() {
		return type;
	}

	public String getWalkingDistance() {
		return WalkingDistance;
	}


	/**
	 * Requires name, lng and lat to be non-null on this bean. Example: if their hash codes were 1,
	 * 2 and 3, the result is (1*31+2)*31+3 = 1026.
	 */
	@Override
	public int hashCode() {
		int result=name.hashCode();
		result=31*result+lng.hashCode();
		result=31*result+lat.hashCode();
		return result;
	}

	public boolean isCurrPosition() {
		return currPosition;
	}

	public boolean isDeleteState() {
		return deleteState;
	}

	public boolean isTrueStation() {
		return trueStation;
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

	public void setDeleteState(boolean deleteState) {
		this.deleteState = deleteState;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLineBaseId(String lineBaseId) {
		this.lineBaseId = lineBaseId;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setStationType(int stationType) {
		this.stationType = stationType;
	}


	public void setTrueStation(boolean trueStation) {
		this.trueStation = trueStation;
	}
	public void setType(int type) {
		this.type = type;
	}

	public void setWalkingDistance(String walkingDistance) {
		WalkingDistance = walkingDistance;
	}
}
