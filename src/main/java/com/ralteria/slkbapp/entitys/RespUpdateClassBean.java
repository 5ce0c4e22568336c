/*
 * Models the reply listing courses related to a sku: a status code and message around a list of
 * course records, each with a nested list of teacher photos. Both the course and teacher records
 * implement Parcelable. The course writes its fields in a fixed order, encodes asBuyer as one byte
 * and appends its teachers with writeTypedList, which calls each teacher's writeToParcel. Reading
 * mirrors that order and rebuilds the teachers through their own CREATOR.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of getSkuRelationByType: courses related to a sku.
 */
public class RespUpdateClassBean {

    /**
     * Stays 0 when the reply omits it.
     */
    private int code;
    private String message;
    /**
     * Null when the reply has no data array; this wrapper itself is not Parcelable.
     */
    private List<DataBean> data;

    public RespUpdateClassBean() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One related course. Parcelable because it is passed as the updateBean extra. spuType "8" is
     * free; asBuyer (isAsBuyer) tells if the user owns it. Prices are decimal strings. For an upgrade
     * (type 1), pskuId and ppriceSale are the user's class it upgrades from and that class's price.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private String skuName;
        private String image;
        private String spuType;
        private boolean asBuyer;
        /**
         * Prices stay as the server's text and nothing here parses or compares them. Any
         * arithmetic, such as the gap between priceSale and ppriceSale, must parse both and allow
         * for null.
         */
        private String priceSale;
        private String ppriceSale;
        private String pskuId;
        private String priceMin;
        private String priceView;
        /**
         * Null when the reply omits the teacher array, and the parcel round trip keeps that null.
         */
        private List<TeacherListBean> teacherList;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getSpuType() {
            return spuType;
        }

        public void setSpuType(String spuType) {
            this.spuType = spuType;
        }

        public boolean isAsBuyer() {
            return asBuyer;
        }

        public void setAsBuyer(boolean asBuyer) {
            this.asBuyer = asBuyer;
        }

        public String getPriceSale() {
            return priceSale;
        }

        public void setPriceSale(String priceSale) {
            this.priceSale = priceSale;
        }

        public String getPpriceSale() {
            return ppriceSale;
        }

        public void setPpriceSale(String ppriceSale) {
            this.ppriceSale = ppriceSale;
        }

        public String getPskuId() {
            return pskuId;
        }

        public void setPskuId(String pskuId) {
            this.pskuId = pskuId;
        }

        public String getPriceMin() {
            return priceMin;
        }

        public void setPriceMin(String priceMin) {
            this.priceMin = priceMin;
        }

        public String getPriceView() {
            return priceView;
        }

        public void setPriceView(String priceView) {
            this.priceView = priceView;
        }

        public List<TeacherListBean> getTeacherList() {
            return teacherList;
        }

        public void setTeacherList(List<TeacherListBean> teacherList) {
            this.teacherList = teacherList;
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor exactly. The boolean sits between
         * spuType and priceSale in both, and the teacher list comes last in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.skuName);
            dest.writeString(this.image);
            dest.writeString(this.spuType);
            // true is written as byte 1 and false as 0, and the reader treats any nonzero byte as
            // true.
            dest.writeByte(this.asBuyer ? (byte) 1 : (byte) 0);
            dest.writeString(this.priceSale);
            dest.writeString(this.ppriceSale);
            dest.writeString(this.pskuId);
            dest.writeString(this.priceMin);
            dest.writeString(this.priceView);
            // writeTypedList writes the element count and then each teacher through its
            // writeToParcel. A null list is written as a count of -1.
            dest.writeTypedList(this.teacherList);
        }

        /**
         * Reads in writeToParcel's order. If the two orders drift apart, values are scrambled
         * silently rather than raising an error.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.skuName = in.readString();
            this.image = in.readString();
            this.spuType = in.readString();
            this.asBuyer = in.readByte() != 0;
            this.priceSale = in.readString();
            this.ppriceSale = in.readString();
            this.pskuId = in.readString();
            this.priceMin = in.readString();
            this.priceView = in.readString();
            // createTypedArrayList reads the count written above and builds each element with
            // TeacherListBean.CREATOR. A count of -1 gives back null. This must stay last because
            // the list was written last.
            this.teacherList = in.createTypedArrayList(TeacherListBean.CREATOR);
        }

        /**
         * Android finds this field by the name CREATOR when rebuilding a course, including one
         * held in a parcelled list.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Gives an array of nulls of the requested size for the platform to fill.
                return new DataBean[size];
            }
        };

        /**
         * A teacher of the course; only the photo is shown.
         */
        public static class TeacherListBean implements Parcelable {

            private String photoUrl;

            public TeacherListBean() {
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A single field, so the order is trivial. Any added field must go at the same
                // position here and in the Parcel constructor.
                dest.writeString(this.photoUrl);
            }

            /**
             * Reached through the CREATOR below, including from the course record's
             * createTypedArrayList call.
             */
            protected TeacherListBean(Parcel in) {
                this.photoUrl = in.readString();
            }

            /**
             * The course record's Parcel constructor passes this CREATOR to createTypedArrayList,
             * so renaming or removing it breaks reading a course.
             */
            public static final Parcelable.Creator<TeacherListBean> CREATOR = new Parcelable.Creator<TeacherListBean>() {
                @Override
                public TeacherListBean createFromParcel(Parcel source) {
                    return new TeacherListBean(source);
                }

                @Override
                public TeacherListBean[] newArray(int size) {
                    return new TeacherListBean[size];
                }
            };
        }
    }
}
