/*
 * Models the reply listing a user's lessons for one day: a status code and message around a list
 * of lesson records. Each record implements Parcelable so it can cross component boundaries.
 * writeToParcel writes the eleven string fields in one fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR is the factory Android uses to rebuild single records
 * and arrays.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of listUserLesperiodByDayTime: the user's lessons on one day.
 */
public class RespTodayCourseBean {

    /**
     * Stays 0 when the reply omits it.
     */
    private int code;
    private String message;
    /**
     * Null when the reply has no data array. Only DataBean is Parcelable, so this wrapper cannot
     * travel in a parcel itself.
     */
    private List<DataBean> data;

    public RespTodayCourseBean() {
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
     * One lesson of the day. Parcelable because the live-alert list travels as a parcelable array
     * list extra. status "20" is live, "30" replay pending, "40" replay ready.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private String skuId;
        private String name;
        private String type;
        private String role;
        private String status;
        private String teacherId;
        /**
         * Begin and end times are kept as the server's text and never parsed here.
         */
        private String beginDate;
        private String endDate;
        private String urlLiveStudent;
        private String urlLivePlayback;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getUrlLiveStudent() {
            return urlLiveStudent;
        }

        public void setUrlLiveStudent(String urlLiveStudent) {
            this.urlLiveStudent = urlLiveStudent;
        }

        public String getUrlLivePlayback() {
            return urlLivePlayback;
        }

        public void setUrlLivePlayback(String urlLivePlayback) {
            this.urlLivePlayback = urlLivePlayback;
        }

        /**
         * Returns 0 because no field holds a file descriptor, the special content this bitmask
         * reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here is the wire format and must match the read order in the Parcel
         * constructor field for field; otherwise every later value lands in the wrong property.
         * Adding a field means adding it at the same position in both places. flags is ignored.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString returns it as null, so missing fields
            // survive the round trip.
            dest.writeString(this.id);
            dest.writeString(this.skuId);
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeString(this.role);
            dest.writeString(this.status);
            dest.writeString(this.teacherId);
            dest.writeString(this.beginDate);
            dest.writeString(this.endDate);
            dest.writeString(this.urlLiveStudent);
            dest.writeString(this.urlLivePlayback);
        }

        /**
         * Reads the values in exactly the order writeToParcel wrote them, and is reached here only
         * through CREATOR.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.skuId = in.readString();
            this.name = in.readString();
            this.type = in.readString();
            this.role = in.readString();
            this.status = in.readString();
            this.teacherId = in.readString();
            this.beginDate = in.readString();
            this.endDate = in.readString();
            this.urlLiveStudent = in.readString();
            this.urlLivePlayback = in.readString();
        }

        /**
         * Android finds this public static field by the name CREATOR when unparcelling, so it must
         * keep that name and type.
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
    }
}
