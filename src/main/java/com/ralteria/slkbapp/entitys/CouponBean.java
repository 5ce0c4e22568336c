/*
 * Models a coupon response that can be passed whole between components as a Parcelable. The outer
 * bean writes its code, message and timestamp, then the coupon list as a typed list. Each Data
 * element parcels its own five fields. Both classes rebuild themselves through protected Parcel
 * constructors that read fields in the exact order they were written.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of getUserNearExpireList and getUserSendPopList; passed whole to the coupon dialogs as a
 * Parcelable.
 */
public class CouponBean implements Parcelable {

    private int code;
    private String message;
    private String timestamp;
    private List<Data> data;

    /**
     * No-arg constructor for building an empty bean and filling it through setters.
     */
    public CouponBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is code, message, timestamp, data; CouponBean(Parcel) must read in exactly
        // this order.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.timestamp);
        // writeTypedList writes the list size and then each Data through its own writeToParcel; a
        // null list is written as a null marker.
        dest.writeTypedList(this.data);
    }

    protected CouponBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.timestamp = in.readString();
        // Data.CREATOR rebuilds each element; a list written as null comes back null, not empty.
        this.data = in.createTypedArrayList(Data.CREATOR);
    }

    /**
     * Android requires this public static CREATOR field to rebuild CouponBean objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<CouponBean> CREATOR = new Parcelable.Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel source) {
            return new CouponBean(source);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    /**
     * One coupon. userEndTime is the remaining time computed on the client.
     */
    public static class Data implements Parcelable {

        private String id;
        private String couponAmt;
        private String couponType;
        private String vaildEndTime;
        /**
         * A client-side value stored as a primitive long, so it defaults to 0 until set and can
         * never be null.
         */
        private long userEndTime;

        public Data() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCouponAmt() {
            return couponAmt;
        }

        public void setCouponAmt(String couponAmt) {
            this.couponAmt = couponAmt;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getVaildEndTime() {
            return vaildEndTime;
        }

        public void setVaildEndTime(String vaildEndTime) {
            this.vaildEndTime = vaildEndTime;
        }

        public long getUserEndTime() {
            return userEndTime;
        }

        public void setUserEndTime(long userEndTime) {
            this.userEndTime = userEndTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.couponAmt);
            dest.writeString(this.couponType);
            dest.writeString(this.vaildEndTime);
            // userEndTime is written last as a long; Data(Parcel) reads it last with readLong to
            // stay aligned.
            dest.writeLong(this.userEndTime);
        }

        protected Data(Parcel in) {
            this.id = in.readString();
            this.couponAmt = in.readString();
            this.couponType = in.readString();
            this.vaildEndTime = in.readString();
            this.userEndTime = in.readLong();
        }

        /**
         * Used by createTypedArrayList in the outer CouponBean(Parcel) constructor to rebuild each
         * Data element.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
