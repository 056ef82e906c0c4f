/*
 * Holds route data for a main page as plain mutable objects that have only getters and setters.
 * The outer bean carries an int error code, an int login flag and two lists. The element types of
 * those lists, HistoryLineBean and LinesNearbyBean, both extend the nested RouteBaseBean, so they
 * share its route fields, its NamingBean and its accessors. LinesNearbyBean adds its own fields, a
 * list of StationsBean and an in-memory Bitmap. No method computes, validates or copies anything,
 * so every value and list reference comes back exactly as it was set, and the setters can be
 * called in any order.
 */
package com.weldelix.beans;

import android.graphics.Bitmap;

import java.util.List;

/**
 * No constructor is declared, so a new instance has errorCode and isLogin at 0 and both lists null
 * until the setters run; nothing in the class checks these values.
 */
public class MainPageRoutesBean {

    /**
     * Kept as a primitive int, so a value that was never set reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    private int errorCode;
    /**
     * An int rather than a boolean, with no range enforced; any int passed to the setter is kept,
     * and callers decide what each value means.
     */
    private int isLogin;
    /**
     * The getter hands out this same list object, so a change a caller makes to it is seen by
     * every other holder of this bean; it stays null until setHistoryLines is called.
     */
    private List<HistoryLineBean> historyLines;
    /**
     * May be null or empty, and the getter substitutes neither; each element carries the shared
     * route fields plus the extra fields and Bitmap of LinesNearbyBean.
     */
    private List<LinesNearbyBean> linesNearby;

    public int getErrorCode() {
        return errorCode;
    }

    public List<HistoryLineBean> getHistoryLines() {
        return historyLines;
    }

    public int getIsLogin() {
        return isLogin;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Stores the given reference as is, with no copy and no null check, so passing null clears the
     * list.
     */
    public void setHistoryLines(List<HistoryLineBean> historyLines) {
        this.historyLines = historyLines;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public List<LinesNearbyBean> getLinesNearby() {
        return linesNearby;
    }

    public void setLinesNearby(List<LinesNearbyBean> linesNearby) {
        this.linesNearby = linesNearby;
    }

    /**
     * Static nested, so it can be created without an outer MainPageRoutesBean; because both list
     * element types extend it, code that reads only the shared fields can handle history and
     * nearby entries alike.
     */
    public static class RouteBaseBean {

        /**
         * Prices are kept as Strings and never validated here, so any sum, or any comparison with
         * originalPrice, needs the caller to parse the text first.
         */
        private String price;
        private String costTime;
        private String originalPrice;
        /**
         * The only field of this class that is not a String; it is a separate NamingBean object
         * and stays null unless setNaming is called.
         */
        private NamingBean naming;
        /**
         * A String rather than a boolean, so callers must compare text; an absent value reads
         * null, not false.
         */
        private String isDiscount;
        private String lineName;
        private String earriveTime;
        private String firstStation;
        private String endTime;
        private String lineId;
        private String bstationId;
        private String barriveTime;
        private String estation;
        private String bstation;
        private String vehicleNumber;


        public String getBarriveTime() {
            return barriveTime;
        }

        public String getBstation() {
            return bstation;
        }

        public String getBstationId() {
            return bstationId;
        }

        /**
         * Reads a field declared further down; Java lets methods use fields declared later in the
         * class body, so splitting the fields into two blocks does not change behaviour.
         */
        public String getCarNumbers() {
            return carNumbers;
        }

        public String getCostTime() {
            return costTime;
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

        public String getEstation() {
            return estation;
        }

        public String getEstationId() {
            return estationId;
        }

        public String getFirstStation() {
            return firstStation;
        }

        public String getIsDiscount() {
            return isDiscount;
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

        public NamingBean getNaming() {
            return naming;
        }

        public String getOriginalPrice() {
            return originalPrice;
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
         * Second block of instance fields on the same object as those declared at the top; every
         * entry in both lists carries them.
         */
        private String slineId;
        private String estationId;
        private String carNumbers;
        private String startTime;
        private String type;
        private String downCity;
        private String lineSubType;
        private String upCity;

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

        public void setDownCity(String downCity) {
            this.downCity = downCity;
        }

        public void setEarriveTime(String earriveTime) {
            this.earriveTime = earriveTime;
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

        public void setFirstStation(String firstStation) {
            this.firstStation = firstStation;
        }

        public void setIsDiscount(String isDiscount) {
            this.isDiscount = isDiscount;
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

        public void setNaming(NamingBean naming) {
            this.naming = naming;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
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
         * Static nested holder with four String fields and no logic; one instance hangs off each
         * route through getNaming.
         */
        public static class NamingBean {

            /**
             * The two picture URL fields sit side by side, and this class picks neither, so the
             * caller chooses which one to read.
             */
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
    }

    /**
     * Adds one String, lineKm, to the inherited route fields; like the others it is not parsed, so
     * any arithmetic on it must convert it first.
     */
    public static class HistoryLineBean extends RouteBaseBean {

        private String lineKm;

        public String getLineKm() {
            return lineKm;
        }

        public void setLineKm(String lineKm) {
            this.lineKm = lineKm;
        }
    }

    /**
     * Extends the shared route fields with display and link fields, two int fields, a stations
     * list and a Bitmap; nothing links these fields to each other, so values set separately, such
     * as link and linkType, are not checked for agreement.
     */
    public static class LinesNearbyBean extends RouteBaseBean {

        private String isNeedLogin;
        private String title;
        private String needPhone;
        private String ddesc;
        private String imageResolution;
        private String linkType;
        private String link;
        private String cityName;
        private String alias;
        /**
         * interval and status are ints, so they read 0 when never set, while the String fields
         * beside them read null.
         */
        private int interval;
        private int status;
        private List<StationsBean> stations;
        /**
         * An android.graphics.Bitmap held by reference, not plain text like the other fields;
         * while this bean is reachable, the Bitmap stays reachable too.
         */
        private Bitmap bitmap;


        public String getAlias() {
            return alias;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDdesc() {
            return ddesc;
        }

        public String getImageResolution() {
            return imageResolution;
        }

        public int getInterval() {
            return interval;
        }

        public String getIsNeedLogin() {
            return isNeedLogin;
        }

        public String getLink() {
            return link;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getNeedPhone() {
            return needPhone;
        }

        public List<StationsBean> getStations() {
            return stations;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * Replaces the reference only; nothing is done to the Bitmap that was held before.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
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

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setIsNeedLogin(String isNeedLogin) {
            this.isNeedLogin = isNeedLogin;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public void setNeedPhone(String needPhone) {
            this.needPhone = needPhone;
        }

        /**
         * Keeps the caller's list object, so adding or removing stations through that list later
         * changes this bean as well.
         */
        public void setStations(List<StationsBean> stations) {
            this.stations = stations;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }



        /**
         * Static nested, so each entry of the stations list stands alone and holds no reference to
         * its owning LinesNearbyBean.
         */
        public static class StationsBean {

            private String id;
            private String name;
            private String desc;
            /**
             * An int here, while RouteBaseBean.type is a String, so the two type fields cannot be
             * compared without converting one of them.
             */
            private int type;
            /**
             * lat and lng are Strings; code that needs numbers must parse them and handle null or
             * malformed text itself.
             */
            private String lat;
            private String lng;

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

            public int getType() {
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

            public void setType(int type) {
                this.type = type;
            }
        }
    }

}
