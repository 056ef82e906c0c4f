/*
 * Holds a ticket's line, station, time, status, colour and link values as strings, plus a nested
 * TicketNaming bean, and lets the whole object pass between Android components as a Parcelable.
 * writeToParcel flattens the 37 string fields in a fixed order and then the nested bean. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 * TicketNaming follows the same write-then-read pattern for its own seven strings, and the outer
 * class hands it over through writeParcelable and readParcelable. Every value, even price, count
 * and errorCode, is a String, so any parsing is left to callers.
 */
package com.weldelix.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String or a TicketNaming, and all of them may be null. Parcel.writeString and
 * readString carry null through, so a half-filled bean survives a round trip with its nulls
 * intact.
 */
public class CommuterLineTicketDetailBean implements Parcelable {
    private String localId;
    /**
     * Text, not a number. Callers must parse it, and a null or empty price is passed on unchanged.
     */
    private String price;
    private String status;
    /**
     * A flag held as text. No comparison or parsing happens here, so its accepted values are set
     * by whoever fills the bean.
     */
    private String isdiscount;
    private String bstation;
    /**
     * Stored by setDstation and read by getEstation. In the parcel it travels immediately after
     * bstation.
     */
    private String estation;
    private String lineBaseId;
    private String orderStartTime;
    private String orderDate;
    private String vehicleNumber;
    private String bgColor;
    /**
     * A count kept as a string; converting it to a number is up to the caller.
     */
    private String count;
    private String slineId;
    private String firstStation;
    private String changeStatus;
    private String ticketStatus;
    private String leaseOrderTime;
    private String lineStatus;
    private String startTime;
    private String endTime;
    private String fontColor;
    private String returnStatus;
    private String classprice;
    /**
     * A String here, unlike the int errorCode in ChooseCarResultBean, so codes from the two beans
     * cannot be compared directly.
     */
    private String errorCode;
    private String bstationStatus;
    private String estationStatus;
    private String resetTicket;
    private String resetCause;
    /**
     * Independent of TicketNaming's content, urlLink and androidPicUrl. Setting one of these outer
     * fields leaves the nested bean's field of the same name unchanged.
     */
    private String content;
    private String urlLink;
    private String androidPicUrl;
    private String openTime;
    private String checkTimeStart;
    private String checkTimeEnd;
    private String lineName;
    private String shareUrl;
    /**
     * Reached through getQrDeviceNo and setQrDeviceNo. It is the last string in the parcel,
     * written just before naming.
     */
    private String qrdeviceNo;
    /**
     * May be null. writeParcelable records a null marker for it, and readParcelable then returns
     * null on the receiving side.
     */
    private TicketNaming naming;

    public String getQrDeviceNo() {
        return qrdeviceNo;
    }

    public void setQrDeviceNo(String qrdeviceNo) {
        this.qrdeviceNo = qrdeviceNo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public TicketNaming getNaming() {
        return naming;
    }

    public void setNaming(TicketNaming naming) {
        this.naming = naming;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getAndroidPicUrl() {
        return androidPicUrl;
    }

    public void setAndroidPicUrl(String androidPicUrl) {
        this.androidPicUrl = androidPicUrl;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getResetCause() {
        return resetCause;
    }

    public void setResetCause(String resetCause) {
        this.resetCause = resetCause;
    }

    public String getResetTicket() {
        return resetTicket;
    }

    public void setResetTicket(String resetTicket) {
        this.resetTicket = resetTicket;
    }

    public String getEstationStatus() {
        return estationStatus;
    }

    public void setEstationStatus(String estationStatus) {
        this.estationStatus = estationStatus;
    }

    public String getBstationStatus() {
        return bstationStatus;
    }

    public void setBstationStatus(String bstationStatus) {
        this.bstationStatus = bstationStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getCheckTimeStart() {
        return checkTimeStart;
    }

    public void setCheckTimeStart(String checkTimeStart) {
        this.checkTimeStart = checkTimeStart;
    }

    public String getClassprice() {
        return classprice;
    }

    public void setClassprice(String classprice) {
        this.classprice = classprice;
    }

    public String getCheckTimeEnd() {
        return checkTimeEnd;
    }

    public void setCheckTimeEnd(String checkTimeEnd) {
        this.checkTimeEnd = checkTimeEnd;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

    public String getLeaseOrderTime() {
        return leaseOrderTime;
    }

    public void setLeaseOrderTime(String leaseOrderTime) {
        this.leaseOrderTime = leaseOrderTime;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(String changeStatus) {
        this.changeStatus = changeStatus;
    }

    public String getFirstStation() {
        return firstStation;
    }

    public void setFirstStation(String firstStation) {
        this.firstStation = firstStation;
    }

    public String getSlineId() {
        return slineId;
    }

    public void setSlineId(String slineId) {
        this.slineId = slineId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getLineBaseId() {
        return lineBaseId;
    }

    public void setLineBaseId(String lineBaseId) {
        this.lineBaseId = lineBaseId;
    }

    public String getEstation() {
        return estation;
    }

    public void setDstation(String estation) {
        this.estation = estation;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsdiscount() {
        return isdiscount;
    }

    public void setIsdiscount(String isdiscount) {
        this.isdiscount = isdiscount;
    }

    public String getBstation() {
        return bstation;
    }

    public void setBstation(String bstation) {
        this.bstation = bstation;
    }


    /**
     * Leaves every field null, for filling the bean through setters rather than from a Parcel.
     */
    public CommuterLineTicketDetailBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * method can report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values by position with no names or tags, so this order is the format. The reading
     * constructor must consume the same 37 strings in the same sequence, then naming. A string
     * inserted after price here but not there would land in status on the receiving side, and
     * every later field would shift by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localId);
        dest.writeString(this.price);
        dest.writeString(this.status);
        dest.writeString(this.isdiscount);
        dest.writeString(this.bstation);
        dest.writeString(this.estation);
        dest.writeString(this.lineBaseId);
        dest.writeString(this.orderStartTime);
        dest.writeString(this.orderDate);
        dest.writeString(this.vehicleNumber);
        dest.writeString(this.bgColor);
        dest.writeString(this.count);
        dest.writeString(this.slineId);
        dest.writeString(this.firstStation);
        dest.writeString(this.changeStatus);
        dest.writeString(this.ticketStatus);
        dest.writeString(this.leaseOrderTime);
        dest.writeString(this.lineStatus);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.fontColor);
        dest.writeString(this.returnStatus);
        dest.writeString(this.classprice);
        dest.writeString(this.errorCode);
        dest.writeString(this.bstationStatus);
        dest.writeString(this.estationStatus);
        dest.writeString(this.resetTicket);
        dest.writeString(this.resetCause);
        dest.writeString(this.content);
        dest.writeString(this.urlLink);
        dest.writeString(this.androidPicUrl);
        dest.writeString(this.openTime);
        dest.writeString(this.checkTimeStart);
        dest.writeString(this.checkTimeEnd);
        dest.writeString(this.lineName);
        dest.writeString(this.shareUrl);
        dest.writeString(this.qrdeviceNo);
        // The flags are passed on so the nested bean writes in the same context. This must stay
        // the last write, because the constructor reads naming last.
        dest.writeParcelable(this.naming, flags);
    }

    /**
     * Mirrors writeToParcel with one read per write. Each readString returns the next string in
     * the stream whatever its field, so only the order ties values to fields.
     */
    protected CommuterLineTicketDetailBean(Parcel in) {
        this.localId = in.readString();
        this.price = in.readString();
        this.status = in.readString();
        this.isdiscount = in.readString();
        this.bstation = in.readString();
        this.estation = in.readString();
        this.lineBaseId = in.readString();
        this.orderStartTime = in.readString();
        this.orderDate = in.readString();
        this.vehicleNumber = in.readString();
        this.bgColor = in.readString();
        this.count = in.readString();
        this.slineId = in.readString();
        this.firstStation = in.readString();
        this.changeStatus = in.readString();
        this.ticketStatus = in.readString();
        this.leaseOrderTime = in.readString();
        this.lineStatus = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.fontColor = in.readString();
        this.returnStatus = in.readString();
        this.classprice = in.readString();
        this.errorCode = in.readString();
        this.bstationStatus = in.readString();
        this.estationStatus = in.readString();
        this.resetTicket = in.readString();
        this.resetCause = in.readString();
        this.content = in.readString();
        this.urlLink = in.readString();
        this.androidPicUrl = in.readString();
        this.openTime = in.readString();
        this.checkTimeStart = in.readString();
        this.checkTimeEnd = in.readString();
        this.lineName = in.readString();
        this.shareUrl = in.readString();
        this.qrdeviceNo = in.readString();
        // Passing TicketNaming's class loader lets readParcelable resolve that class while
        // unmarshalling. If a null was written, it returns null.
        this.naming = in.readParcelable(TicketNaming.class.getClassLoader());
    }

    /**
     * Android looks up this public static final field named CREATOR to rebuild instances.
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<CommuterLineTicketDetailBean> CREATOR = new Creator<CommuterLineTicketDetailBean>() {
        @Override
        public CommuterLineTicketDetailBean createFromParcel(Parcel source) {
            return new CommuterLineTicketDetailBean(source);
        }

        @Override
        public CommuterLineTicketDetailBean[] newArray(int size) {
            return new CommuterLineTicketDetailBean[size];
        }
    };

    /**
     * Seven string fields, parcelled the same positional way as the outer class. It keeps no
     * reference back to the ticket that owns it.
     */
    public static class TicketNaming implements Parcelable {
        private String androidPicUrl;
        private String content;
        private String urlLink;
        private String shareTitle;
        private String shareDesc;
        /**
         * Held as strings rather than booleans; no interpretation of these values happens here.
         */
        private String isNeedLogin;
        private String needPhone;

        /**
         * Leaves all seven fields null, for building the bean through setters.
         */
        public TicketNaming() {
        }

        public String getAndroidPicUrl() {
            return androidPicUrl;
        }

        public void setAndroidPicUrl(String androidPicUrl) {
            this.androidPicUrl = androidPicUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrlLink() {
            return urlLink;
        }

        public void setUrlLink(String urlLink) {
            this.urlLink = urlLink;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public String getIsNeedLogin() {
            return isNeedLogin;
        }

        public void setIsNeedLogin(String isNeedLogin) {
            this.isNeedLogin = isNeedLogin;
        }

        public String getNeedPhone() {
            return needPhone;
        }

        public void setNeedPhone(String needPhone) {
            this.needPhone = needPhone;
        }

        /**
         * Returns 0 since none of the seven strings is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is androidPicUrl, content, urlLink, shareTitle, shareDesc, isNeedLogin,
         * needPhone. It must match the protected constructor below exactly, or values land in the
         * wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.androidPicUrl);
            dest.writeString(this.content);
            dest.writeString(this.urlLink);
            dest.writeString(this.shareTitle);
            dest.writeString(this.shareDesc);
            dest.writeString(this.isNeedLogin);
            dest.writeString(this.needPhone);
        }

        /**
         * Reads the seven strings back in the same order writeToParcel wrote them. Reordering
         * either side alone swaps values between fields.
         */
        protected TicketNaming(Parcel in) {
            this.androidPicUrl = in.readString();
            this.content = in.readString();
            this.urlLink = in.readString();
            this.shareTitle = in.readString();
            this.shareDesc = in.readString();
            this.isNeedLogin = in.readString();
            this.needPhone = in.readString();
        }

        /**
         * Required by readParcelable in the outer constructor, which finds this field through the
         * class loader passed there.
         */
        public static final Creator<TicketNaming> CREATOR = new Creator<TicketNaming>() {
            @Override
            public TicketNaming createFromParcel(Parcel source) {
                return new TicketNaming(source);
            }

            @Override
            public TicketNaming[] newArray(int size) {
                return new TicketNaming[size];
            }
        };
    }
}
