/*
 * Models one electronic ticket and an optional advertisement attached to it as serializable
 * mutable fields. Nearly every ticket detail, including price, times, counts and statuses, is
 * stored as a String, so parsing and formats are left to callers; only type is an int and the
 * first-past-ticket marker a boolean. Fields prefixed b and e come as matching sets of city,
 * station, station id, arrival time and station status. The nested ad holds display text, an image
 * address and size, click-through parameters, and a Bitmap kept alongside them. No method computes
 * or checks anything: each getter returns its field and each setter overwrites it.
 */
package com.weldelix.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

public class EticketBean implements Serializable {
	/**
	 * A fixed version id lets instances serialized earlier still deserialize after compatible
	 * field changes; changing it makes those older serialized forms fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String lineType;
	private String lineName;
	private String status;  
	/**
	 * Price is text here, unlike the double used in EnrollLineInfoBean, so any arithmetic needs an
	 * explicit parse that can fail on null or malformed strings.
	 */
	private String price;
	private String alias;
	private String checkStatus;
	private String carNumbers;
	private String lineId;
	private String classId;
	private String ecity;
	private String bcity;
	private String estation;
	private String bstation;
	private String slineId;
	private String estationId;
	private String bstationId;
	private String startTime;
	private String endTime;
	private String vehicleNumber;
	private String commentNum;
	private String interval;
	private String lineSubType;
	/**
	 * ticketDate, startTime, endTime, orderTime and the two arrival times are all plain strings;
	 * their formats are whatever the producer wrote, and nothing here checks them.
	 */
	private String ticketDate;
	private String orderNo;
	private String orderTime;
	private String barriveTime;
	private String earriveTime;
	private String estationStatus;
	private String bstationStatus;
	/**
	 * Null until setTicketAdBean is called; the ticket holds the same ad object the caller passed,
	 * not a copy.
	 */
	private TicketAdBean ticketAdBean;
	/**
	 * Unlike the ad's String type, the ticket type is an int and reads 0 when never set.
	 */
	private int type;
	private String ticketId;
	private String firstStation;
	private String color;
	/**
	 * Starts false, so only a ticket explicitly marked through setFirstPastTicket reports true;
	 * nothing here keeps the mark unique across tickets.
	 */
	private boolean isFirstPastTicket = false;//判断这张票是不是第一张过期电子票

	public String getAlias() {
		return alias;
	}

	public String getBarriveTime() {
		return barriveTime;
	}

	public String getBcity() {
		return bcity;
	}

	public String getBstation() {
		return bstation;
	}

	public String getBstationId() {
		return bstationId;
	}

	public String getBstationStatus() {
		return bstationStatus;
	}

	public String getCarNumbers() {
		return carNumbers;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public String getClassId() {
		return classId;
	}

	public String getColor() {
		return color;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getEarriveTime() {
		return earriveTime;
	}

	public String getEcity() {
		return ecity;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getEstation() {
		return estation;
	}

	public String getEstationId() {
		return estationId;
	}

	public String getEstationStatus() {
		return estationStatus;
	}

	public String getFirstStation() {
		return firstStation;
	}

	public String getInterval() {
		return interval;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public String getLineSubType() {
		return lineSubType;
	}

	public String getLineType() {
		return lineType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getPrice() {
		return price;
	}

	public String getSlineId() {
		return slineId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}

	public TicketAdBean getTicketAdBean() {
		return ticketAdBean;
	}

	public String getTicketDate() {
		return ticketDate;
	}

	public String getTicketId() {
		return ticketId;
	}

	public int getType() {
		return type;
	}

	public String getVehicleNumber() {
		return vehicleNumber;
	}

	public boolean isFirstPastTicket() {
		return isFirstPastTicket;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setBarriveTime(String barriveTime) {
		this.barriveTime = barriveTime;
	}

	public void setBcity(String bcity) {
		this.bcity = bcity;
	}

	public void setBstation(String bstation) {
		this.bstation = bstation;
	}

	public void setBstationId(String bstationId) {
		this.bstationId = bstationId;
	}

	public void setBstationStatus(String bstationStatus) {
		this.bstationStatus = bstationStatus;
	}

	public void setCarNumbers(String carNumbers) {
		this.carNumbers = carNumbers;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setEarriveTime(String earriveTime) {
		this.earriveTime = earriveTime;
	}

	public void setEcity(String ecity) {
		this.ecity = ecity;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEstation(String estation) {
		this.estation = estation;
	}

	public void setEstationId(String estationId) {
		this.estationId = estationId;
	}

	public void setEstationStatus(String estationStatus) {
		this.estationStatus = estationStatus;
	}

	/**
	 * The setter drops the is prefix while the getter keeps it, so the field is written through
	 * setFirstPastTicket and read through isFirstPastTicket.
	 */
	public void setFirstPastTicket(boolean isFirstPastTicket) {
		this.isFirstPastTicket = isFirstPastTicket;
	}

	public void setFirstStation(String firstStation) {
		this.firstStation = firstStation;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setLineSubType(String lineSubType) {
		this.lineSubType = lineSubType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSlineId(String slineId) {
		this.slineId = slineId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTicketAdBean(TicketAdBean ticketAdBean) {
		this.ticketAdBean = ticketAdBean;
	}

	public void setTicketDate(String ticketDate) {
		this.ticketDate = ticketDate;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}

	/**
	 * Advertisement shown with a ticket; its fields mirror those of HomePageAdcolumnBean except
	 * for the position, version, share title and share flags found only there. It declares no
	 * serialVersionUID of its own, so its serialized id is computed from its shape.
	 */
	public static class TicketAdBean implements  Serializable {

		private String cityName;// 城市
		private String ddesc;// 描述信息
		private String imageResolution;// 图片尺寸
		private String title;// 标题
		private String url;// 图片地址
		private String type;//页面类型
		private String link;//点击跳转链接
		private String isNeedLogin;//点击跳转链接是否需要登陆
		private String linkType;//点击链接跳转后显示类型
		private String price;//点击链接参数 价格
		private String needPhone;//点击链接参数 手机号
		/**
		 * Holds a decoded image beside url; it is set separately through setBitmap and is never
		 * filled from url by this class.
		 */
		private Bitmap bitmap;


		public String getCityName() {
			return cityName;
		}

		public String getDdesc() {
			return ddesc;
		}

		public String getImageResolution() {
			return imageResolution;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		/**
		 * The login requirement is a String, not a boolean, so callers must compare its text; null
		 * means it was never set.
		 */
		public String getIsNeedLogin() {
			return isNeedLogin;
		}
		public String getLinkType() {
			return linkType;
		}

		public String getLink() {
			return link;
		}

		public String getNeedPhone() {
			return needPhone;
		}

		public String getPrice() {
			return price;
		}

		public String getUrl() {
			return url;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public void setDdesc(String ddesc) {
			this.ddesc = ddesc;
		}

		public void setImageResolution(String imageResolution) {
			this.imageResolution = imageResolution;
		}

		public void setIsNeedLogin(String isNeedLogin) {
			this.isNeedLogin = isNeedLogin;
		}
		public void setLinkType(String linkType) {
			this.linkType = linkType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setNeedPhone(String needPhone) {
			this.needPhone = needPhone;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}


	}
}
