/*
 * Holds a station lookup result (id, place name and address) that can be persisted through LitePal
 * and through Java serialization.
 */
package com.weldelix.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

//查询站点json返回结果
public class StationResultBean extends DataSupport implements Serializable{
	/**
	 * A fixed value keeps instances serialized earlier readable after compatible field changes.
	 */
	protected static final long serialVersionUID = 1L;
	private String stationId;
	private String placeName;
	
	protected String address;

	/**
	 * Kept because declaring the two-argument constructor removes the implicit no-argument one,
	 * which reflective creation needs.
	 */
	public StationResultBean(){}
	public StationResultBean(String placeName, String address) {
		this.placeName = placeName;
		this.address = address;
	}
	public String getAddress() {
		return address;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getStationId() {
		return stationId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
}
