/*
 * Models a check-in response whose data is one check-in period. A period holds its streak counts
 * and one record for each day. Only the inner DataBean and RecordsBean are Parcelable, so code,
 * message and timestamp are lost when only the data is sent on. DataBean parcels its records as a
 * typed list, and each record parcels its own fields. Every Parcel constructor reads fields back
 * in the exact order writeToParcel wrote them.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of addCheckin, reCheckin and getPeriodInfoByDay: the user's check-in period.
 */
public class DoCardBean {

    private int code;
    private String message;
    /**
     * Not part of any Parcel form; only getData() can be put into an Intent as a Parcelable.
     */
    private String timestamp;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A check-in period with its streak counts and daily records; sent in an Intent as a
     * Parcelable.
     */
    public static class DataBean implements Parcelable {

        /**
         * Primitive ints, so a missing value defaults to 0 rather than null; both are parceled
         * with writeInt and read with readInt.
         */
        private int continuousDay;
        private int cumulativeDay;
        private String periodId;
        /**
         * Holds one record per day of the period; it stays null until set.
         */
        private List<RecordsBean> records;

        public DataBean() {
        }

        public int getContinuousDay() {
            return continuousDay;
        }

        public void setContinuousDay(int continuousDay) {
            this.continuousDay = continuousDay;
        }

        public int getCumulativeDay() {
            return cumulativeDay;
        }

        public void setCumulativeDay(int cumulativeDay) {
            this.cumulativeDay = cumulativeDay;
        }

        public String getPeriodId() {
            return periodId;
        }

        public void setPeriodId(String periodId) {
            this.periodId = periodId;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is continuousDay, cumulativeDay, periodId, records; DataBean(Parcel) must
            // follow it exactly, or the second int would be read into the wrong field.
            dest.writeInt(this.continuousDay);
            dest.writeInt(this.cumulativeDay);
            dest.writeString(this.periodId);
            // Each RecordsBean is written through its own writeToParcel; a null list comes back
            // null, not empty.
            dest.writeTypedList(this.records);
        }

        protected DataBean(Parcel in) {
            this.continuousDay = in.readInt();
            this.cumulativeDay = in.readInt();
            this.periodId = in.readString();
            // RecordsBean.CREATOR rebuilds each day record.
            this.records = in.createTypedArrayList(RecordsBean.CREATOR);
        }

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
         * One day of the period.
         */
        public static class RecordsBean implements Parcelable {

            private String checkinId;
            /**
             * The day is kept as a raw String; no date parsing is done here.
             */
            private String day;
            /**
             * isToday, isFuture and isCheckin are int flags rather than booleans, so callers
             * compare their numeric values themselves.
             */
            private int isToday;
            private int isFuture;
            private int isCheckin;
            /**
             * A boxed Long, so a day can have no topic (null), unlike the primitive fields that
             * default to 0.
             */
            private Long topicId;

            public RecordsBean() {
            }

            public String getCheckinId() {
                return checkinId;
            }

            public void setCheckinId(String checkinId) {
                this.checkinId = checkinId;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public int getIsToday() {
                return isToday;
            }

            public void setIsToday(int isToday) {
                this.isToday = isToday;
            }

            public int getIsFuture() {
                return isFuture;
            }

            public void setIsFuture(int isFuture) {
                this.isFuture = isFuture;
            }

            public int getIsCheckin() {
                return isCheckin;
            }

            public void setIsCheckin(int isCheckin) {
                this.isCheckin = isCheckin;
            }

            public Long getTopicId() {
                return topicId;
            }

            public void setTopicId(Long topicId) {
                this.topicId = topicId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Fields are written as checkinId, day, isToday, isFuture, isCheckin, topicId;
                // RecordsBean(Parcel) reads them in the same order.
                dest.writeString(this.checkinId);
                dest.writeString(this.day);
                dest.writeInt(this.isToday);
                dest.writeInt(this.isFuture);
                dest.writeInt(this.isCheckin);
                // writeValue writes a type tag before the value, so a null topicId round-trips as
                // null; writeLong would throw a NullPointerException when unboxing a null.
                dest.writeValue(this.topicId);
            }

            protected RecordsBean(Parcel in) {
                this.checkinId = in.readString();
                this.day = in.readString();
                this.isToday = in.readInt();
                this.isFuture = in.readInt();
                this.isCheckin = in.readInt();
                // readValue gives back the boxed Long or null written above, and the cast is valid
                // because only a Long or null was ever written.
                this.topicId = (Long) in.readValue(Long.class.getClassLoader());
            }

            /**
             * Android requires this public static CREATOR; DataBean(Parcel) also uses it in
             * createTypedArrayList.
             */
            public static final Parcelable.Creator<RecordsBean> CREATOR = new Parcelable.Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel source) {
                    return new RecordsBean(source);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };
        }
    }
}
