/*
 * Carries a transfer-line ticket, with its line, colours, times and stations, in a form Android
 * can write to and rebuild from a Parcel. writeToParcel writes the nineteen string fields and then
 * the station list. The Parcel constructor, reached through CREATOR, reads them back in exactly
 * that sequence. The nested StationsBean follows the same pattern for its five strings, and the
 * outer class relies on its CREATOR to rebuild the list.
 */
package com.weldelix.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Transfer-line ticket detail, passed to the ticket map through Parcel. status "4" refunded;
 * checkStatus "0" not checked, "1" checkable, "2" used; bgColor and fontColor are hex without "#";
 * bstationStatus/estationStatus "2" when the station was removed; delFlag "0" while the line runs.
 */
public class TransferTicketDetailBean implements Parcelable {
    private String ticketDate;
    /**
     * All status-like fields are Strings, so comparisons must use string values such as "4", not
     * numbers.
     */
    private String status;
    private String checkStatus;
    /**
     * The colour strings lack a leading "#", so one must be prepended before Color.parseColor can
     * read them.
     */
    private String bgColor;
    private String fontColor;
    private String bstation;
    private String estation;
    private String bstationStatus;
    private String estationStatus;
    private String delFlag;
    private String lineId;
    private String lineName;
    private String alias;
    private String carNumbers;
    private String costTime;
    private String shareUrl;
    private String startTime;
    private String endTime;
    private String lineSubType;
    /**
     * Can be null: writeTypedList records a null list as such, and createTypedArrayList then
     * returns null.
     */
    private List<StationsBean> stations;

    public String getTicketDate() {
        return ticketDate;
    }

    public String getStatus() {
        return status;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBstation() {
        return bstation;
    }

    public String getEstation() {
        return estation;
    }

    public String getBstationStatus() {
        return bstationStatus;
    }

    public String getEstationStatus() {
        return estationStatus;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getAlias() {
        return alias;
    }

    public String getCarNumbers() {
        return carNumbers;
    }

    public String getCostTime() {
        return costTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLineSubType() {
        return lineSubType;
    }

    public List<StationsBean> getStations() {
        return stations;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * The Parcel constructor reads the values back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a field needs the same change in the Parcel constructor.
        // A mismatch shifts every later value into the wrong field, and no error is raised.
        dest.writeString(this.ticketDate);
        dest.writeString(this.status);
        dest.writeString(this.checkStatus);
        dest.writeString(this.bgColor);
        dest.writeString(this.fontColor);
        dest.writeString(this.bstation);
        dest.writeString(this.estation);
        dest.writeString(this.bstationStatus);
        dest.writeString(this.estationStatus);
        dest.writeString(this.delFlag);
        dest.writeString(this.lineId);
        dest.writeString(this.lineName);
        dest.writeString(this.alias);
        dest.writeString(this.carNumbers);
        dest.writeString(this.costTime);
        dest.writeString(this.shareUrl);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.lineSubType);
        // The list is written last, after the strings, and each element writes itself through
        // StationsBean.writeToParcel.
        dest.writeTypedList(this.stations);
    }

    /**
     * Public no-argument constructor, leaving every field null.
     */
    public TransferTicketDetailBean() {
    }

    /**
     * Reads values in the write order above. It is protected, so other code rebuilds instances
     * through CREATOR.
     */
    protected TransferTicketDetailBean(Parcel in) {
        this.ticketDate = in.readString();
        this.status = in.readString();
        this.checkStatus = in.readString();
        this.bgColor = in.readString();
        this.fontColor = in.readString();
        this.bstation = in.readString();
        this.estation = in.readString();
        this.bstationStatus = in.readString();
        this.estationStatus = in.readString();
        this.delFlag = in.readString();
        this.lineId = in.readString();
        this.lineName = in.readString();
        this.alias = in.readString();
        this.carNumbers = in.readString();
        this.costTime = in.readString();
        this.shareUrl = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.lineSubType = in.readString();
        // Uses StationsBean.CREATOR to rebuild each element, matching writeTypedList.
        this.stations = in.createTypedArrayList(StationsBean.CREATOR);
    }

    /**
     * Parcelable requires this public static field named CREATOR, and Android looks it up by that
     * name when unparcelling.
     */
    public static final Creator<TransferTicketDetailBean> CREATOR = new Creator<TransferTicketDetailBean>() {
        @Override
        public TransferTicketDetailBean createFromParcel(Parcel source) {
            return new TransferTicketDetailBean(source);
        }

        @Override
        public TransferTicketDetailBean[] newArray(int size) {
            // Returns an array of nulls of the given size, as the interface expects.
            return new TransferTicketDetailBean[size];
        }
    };

    /**
     * A station of the line: type "1" boarding, "2" alighting, "0" pass-by.
     */
    public static class StationsBean implements Parcelable {
        private String name;
        /**
         * Coordinates are text here, so callers must parse them to numbers before plotting.
         */
        private String lng;
        private String lat;
        private String desc;
        private String type;

        public String getName() {
            return name;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Five strings in a fixed order, which the Parcel constructor below reads back in the
            // same order.
            dest.writeString(this.name);
            dest.writeString(this.lng);
            dest.writeString(this.lat);
            dest.writeString(this.desc);
            dest.writeString(this.type);
        }

        public StationsBean() {
        }

        protected StationsBean(Parcel in) {
            this.name = in.readString();
            this.lng = in.readString();
            this.lat = in.readString();
            this.desc = in.readString();
            this.type = in.readString();
        }

        /**
         * The outer class passes this to createTypedArrayList, so renaming or removing it breaks
         * parcelling of the ticket too.
         */
        public static final Creator<StationsBean> CREATOR = new Creator<StationsBean>() {
            @Override
            public StationsBean createFromParcel(Parcel source) {
                return new StationsBean(source);
            }

            @Override
            public StationsBean[] newArray(int size) {
                return new StationsBean[size];
            }
        };
    }
}
