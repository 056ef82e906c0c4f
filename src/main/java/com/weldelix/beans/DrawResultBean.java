/*
 * Carries a draw result, its prize fields, an error code and a list of CouponBean2, and implements
 * Parcelable so Android can pass it between components. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order, because a Parcel is read by position. CREATOR
 * is what Android calls to rebuild instances.
 */
package com.weldelix.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DrawResultBean implements Parcelable {
    private String pid;
    private String priName;
    private String url;
    private String result;
    private String prjType;
    private String curdate;
    private int errorCode;

    private List<CouponBean2> couponList;



    public List<CouponBean2> getCouponList() {
        return couponList;
    }

    public String getCurdate() {
        return curdate;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPid() {
        return pid;
    }

    public String getPriName() {
        return priName;
    }

    public String getPrjType() {
        return prjType;
    }

    public String getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }

    public void setCouponList(List<CouponBean2> couponList) {
        this.couponList = couponList;
    }

    public void setCurdate(String curdate) {
        this.curdate = curdate;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPriName(String priName) {
        this.priName = priName;
    }

    public void setPrjType(String prjType) {
        this.prjType = prjType;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.priName);
        dest.writeString(this.url);
        dest.writeString(this.result);
        dest.writeString(this.prjType);
        dest.writeString(this.curdate);
        dest.writeInt(this.errorCode);
        // writeList writes each coupon as a generic value. CouponBean2 is not Parcelable but is
        // Serializable, so each entry goes through Java serialization.
        dest.writeList(this.couponList);

    }

    public DrawResultBean() {
    }

    protected DrawResultBean(Parcel in) {
        this.pid = in.readString();
        this.priName = in.readString();
        this.url = in.readString();
        this.result = in.readString();
        this.prjType = in.readString();
        this.curdate = in.readString();
        this.errorCode = in.readInt();
        // A fresh ArrayList is created before reading, so the rebuilt object never shares its list
        // with the sender.
        this.couponList = new ArrayList<CouponBean2>();
        // The CouponBean2 class loader lets readList resolve that class while deserializing the
        // entries.
        in.readList(this.couponList, CouponBean2.class.getClassLoader());
    }

    public static final Parcelable.Creator<DrawResultBean> CREATOR = new Parcelable.Creator<DrawResultBean>() {
        @Override
        public DrawResultBean createFromParcel(Parcel source) {
            return new DrawResultBean(source);
        }

        @Override
        public DrawResultBean[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new DrawResultBean[size];
        }
    };
}
