/*
 * Lists the studied days of a month in a code, message and data envelope whose data is a list of
 * one-field DataBean entries, each holding a day as text.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getMonthDay: the days of a month that have study records.
 */
public class RespDateBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public RespDateBean() {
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
     * One studied day, dayTime as yyyy-MM-dd.
     */
    public static class DataBean {

        /**
         * Zero-padded yyyy-MM-dd text sorts chronologically as plain strings, so it can be matched
         * against a day formatted the same way with equals; an absent value stays null.
         */
        private String dayTime;

        public DataBean() {
        }

        public String getDayTime() {
            return dayTime;
        }

        public void setDayTime(String dayTime) {
            this.dayTime = dayTime;
        }
    }
}
