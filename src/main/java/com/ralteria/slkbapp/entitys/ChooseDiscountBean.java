/*
 * Models the coupon list returned for an order and the coupons the user can choose from it. Each
 * DataBean is both Parcelable and Serializable, so it can travel either way between screens. The
 * Parcelable path writes fields in a fixed order, and the protected Parcel constructor reads them
 * back in that same order. Each DataBean holds a nested CouponBean, which carries its own
 * Parcelable and Serializable support.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Response of findAllAvailableListBySpuId: the coupons a user can apply to an order.
 */
public class ChooseDiscountBean {

    private int code;
    private String message;
    /**
     * Stays null until a parser or caller sets it, so readers should check for null before
     * iterating.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One selectable coupon; it travels between screens in a Parcelable list (the chooser gets the
     * current selection as a Serializable list).
     */
    public static class DataBean implements Parcelable, Serializable {

        private String id;
        private String couponAmt;
        private String couponType;
        /**
         * Selection flag; a newly built DataBean starts unchecked (false).
         */
        private boolean check;
        private CouponBean coupon;

        /**
         * The public no-arg constructor lets instances be built empty and filled through setters;
         * the Parcel constructor is protected and only the CREATOR uses it.
         */
        public DataBean() {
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

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public void setCoupon(CouponBean coupon) {
            this.coupon = coupon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeToParcel and DataBean(Parcel) must handle the same fields in the same order,
            // id, couponAmt, couponType, check, coupon; reordering or adding a field on one side
            // only shifts every later read.
            dest.writeString(this.id);
            dest.writeString(this.couponAmt);
            dest.writeString(this.couponType);
            // A Parcel has no boolean writer here, so check travels as one byte, 1 for true and 0
            // for false.
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            // The nested coupon is written with its class name; writeParcelable also accepts null,
            // and readParcelable then gives null back.
            dest.writeParcelable(this.coupon, flags);
        }

        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.couponAmt = in.readString();
            this.couponType = in.readString();
            // Any non-zero byte reads as true, so a written 1 round-trips to true and 0 to false.
            this.check = in.readByte() != 0;
            // CouponBean's class loader lets the Parcel find CouponBean.CREATOR when rebuilding
            // the nested object.
            this.coupon = in.readParcelable(CouponBean.class.getClassLoader());
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild DataBean objects and
         * arrays from a Parcel.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Coupon rules of a selectable coupon.
         */
        public static class CouponBean implements Parcelable, Serializable {

            /**
             * CouponBean implements Serializable because DataBean does and holds it in a
             * non-transient field; otherwise serializing a DataBean with a coupon would fail.
             */
            private String isMutex;

            public CouponBean() {
            }

            public String getIsMutex() {
                return isMutex;
            }

            public void setIsMutex(String isMutex) {
                this.isMutex = isMutex;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // isMutex is the only field, so the Parcel form is a single string; the
                // constructor below reads exactly that one string.
                dest.writeString(this.isMutex);
            }

            protected CouponBean(Parcel in) {
                this.isMutex = in.readString();
            }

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
        }
    }
}
