/*
 * Holds one route returned by a route search: flat fields for the line, its stations, times,
 * prices and cities, plus an optional NamingBean and an ordered list of StationsBean stops. The
 * class and both nested types implement Serializable, so a whole result, its naming entry and
 * every stop in the list can be written together through Java serialization. If a nested type
 * lacked it, that write would fail with NotSerializableException. Every member is a plain getter
 * or setter, so no call order is required, and object fields that were never set read as null.
 */
package com.weldelix.beans;

import java.io.Serializable;
import java.util.List;

//搜索路线结果
public class RouteSearchBean implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
     * removing or retyping fields here therefore makes instances serialized earlier unreadable.
     */
    private String barriveTime;
    private String bstation;
    private String bstationId;
    private String carNumbers;
    private String costTime;
    private String count;
    private String downCity;
    private String earriveTime;
    private String endTime;
    private String enrollNum;
    private String estation;
    private String estationId;
    private String firstStation;
    /**
     * interval and status are the only int fields, so when never set they read as 0 rather than
     * null.
     */
    private int interval;
    private String isDiscount;
    private String lineId;
    private String lineKm;
    private String lineName;
    private String lineState;
    private String lineSubType;
    /**
     * Null until setNaming is called. The nested NamingBean groups a text content, a link, and
     * separate Android and iOS picture URLs.
     */
    private NamingBean naming;
    /**
     * Prices, like times, counts and distances, are kept as text, so callers must parse them and
     * handle null or non-numeric content themselves.
     */
    private String originalPrice;
    private String price;
    private String routeType;
    private String shareUrl;
    private String slineId;
    private String startTime;
    /**
     * Stops in list order. getStations returns and setStations stores this same reference without
     * copying, so edits made through the list are seen by every holder of this bean.
     */
    private List<StationsBean> stations;
    private int status;
    private String type;
    private String upCity;
    private String vehicleNumber;
    /**
     * Starts false for each new instance and changes only through setFirstCrowdRoute.
     */
    private boolean isFirstCrowdRoute = false;


    public String getBarriveTime() {
        return barriveTime;
    }

    public String getBstation() {
        return bstation;
    }

    public String getBstationId() {
        return bstationId;
    }

    public String getCarNumbers() {
        return carNumbers;
    }

    public String getCostTime() {
        return costTime;
    }

    public String getCount() {
        return count;
    }

    public String getDownCity() {
        return downCity;
    }

    public String getEarriveTime() {
        return earriveTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEnrollNum() {
        return enrollNum;
    }

    public String getEstation() {
        return estation;
    }

    public String getEstationId() {
        return estationId;
    }

    public String getFirstStation() {
        return firstStation;
    }

    /**
     * Returns 0 when interval was never set, which cannot be told apart from a real zero.
     */
    public int getInterval() {
        return interval;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineKm() {
        return lineKm;
    }

    public String getLineName() {
        return lineName;
    }

    public String getLineState() {
        return lineState;
    }

    public String getLineSubType() {
        return lineSubType;
    }

    /**
     * Returns null unless a NamingBean was set, so check it before reading its URLs or content.
     */
    public NamingBean getNaming() {
        return naming;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getRouteType() {
        return routeType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSlineId() {
        return slineId;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<StationsBean> getStations() {
        return stations;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUpCity() {
        return upCity;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    /**
     * Tools that follow the JavaBeans convention see this getter and setFirstCrowdRoute as one
     * boolean property named firstCrowdRoute, because the getter uses the is prefix and the setter
     * drops it. Renaming only one side splits the property.
     */
    public boolean isFirstCrowdRoute() {
        return isFirstCrowdRoute;
    }

    public void setBarriveTime(String barriveTime) {
        this.barriveTime = barriveTime;
    }

    public void setBstation(String bstation) {
        this.bstation = bstation;
    }

    public void setBstationId(String bstationId) {
        this.bstationId = bstationId;
    }

    public void setCarNumbers(String carNumbers) {
        this.carNumbers = carNumbers;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDownCity(String downCity) {
        this.downCity = downCity;
    }

    public void setEarriveTime(String earriveTime) {
        this.earriveTime = earriveTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEnrollNum(String enrollNum) {
        this.enrollNum = enrollNum;
    }

    public void setEstation(String estation) {
        this.estation = estation;
    }

    public void setEstationId(String estationId) {
        this.estationId = estationId;
    }

    public void setFirstCrowdRoute(boolean firstCrowdRoute) {
        isFirstCrowdRoute = firstCrowdRoute;
    }

    public void setFirstStation(String firstStation) {
        this.firstStation = firstStation;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineKm(String lineKm) {
        this.lineKm = lineKm;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLineState(String lineState) {
        this.lineState = lineState;
    }

    public void setLineSubType(String lineSubType) {
        this.lineSubType = lineSubType;
    }

    public void setNaming(NamingBean naming) {
        this.naming = naming;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSlineId(String slineId) {
        this.slineId = slineId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStations(List<StationsBean> stations) {
        this.stations = stations;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpCity(String upCity) {
        this.upCity = upCity;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Static nested, so it can be created and deserialized without an enclosing RouteSearchBean.
     * It declares no serialVersionUID either, so the same field-change rule as the outer class
     * applies.
     */
    public static class NamingBean  implements Serializable{

        private String androidPicUrl;
        private String content;
        private String iosPicUrl;
        private String urlLink;

        public String getAndroidPicUrl() {
            return androidPicUrl;
        }

        public String getContent() {
            return content;
        }

        public String getIosPicUrl() {
            return iosPicUrl;
        }

        public String getUrlLink() {
            return urlLink;
        }

        public void setAndroidPicUrl(String androidPicUrl) {
            this.androidPicUrl = androidPicUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIosPicUrl(String iosPicUrl) {
            this.iosPicUrl = iosPicUrl;
        }

        public void setUrlLink(String urlLink) {
            this.urlLink = urlLink;
        }
    }

    /**
     * One stop of the route, held in the order of the outer stations list. lat and lng are
     * strings, so map code must parse them before use.
     */
    public static class StationsBean  implements Serializable{

        private String desc;
        private String id;
        private String lat;
        private String lng;
        private String name;
        private String time;
        /**
         * type is text, so the codes noted below must be compared as strings such as "1" using
         * equals, not as numbers; an unset type stays null.
         */
        private String type;
        //0:到点 1出发 2终点

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
