/*
 * Holds a parsed response made of a result code, a server message and a list of days, each a plain
 * data holder with getters and setters. Every day field except check is a String, so values such
 * as status "1" to "6" or chooseDefault "1" must be compared as text, not as numbers. Nothing here
 * validates or converts input, so a field missing from the response stays null.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getWeekAppointInfo: the appointment calendar of an interview class.
 */
public class WeekBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public WeekBean() {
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

    /**
     * Returns null when the response carried no data list, so callers must check before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One day. day is yyyy-MM-dd; status "1" to "6" is the day's slot state, userStatus the user's
     * own booking; chooseDefault "1" marks the default day; check is the client's selection flag.
     */
    public static class DataBean {

        private String day;
        private String week;
        private String status;
        private String userStatus;
        /**
         * A missing value reads as null, not "0", so only an exact "1" marks the default day.
         */
        private String chooseDefault;
        private String beginAppointDate;
        /**
         * A primitive, so it starts as false on every new day instead of null.
         */
        private boolean check;

        public DataBean() {
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }

        public String getChooseDefault() {
            return chooseDefault;
        }

        public void setChooseDefault(String chooseDefault) {
            this.chooseDefault = chooseDefault;
        }

        public String getBeginAppointDate() {
            return beginAppointDate;
        }

        public void setBeginAppointDate(String beginAppointDate) {
            this.beginAppointDate = beginAppointDate;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
