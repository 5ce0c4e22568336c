/*
 * Models a response listing periods: a code and message beside a list of period records, each
 * carrying an id, a name and start and end dates kept as unparsed strings. All fields are filled
 * and read through plain accessors with no validation.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Check-in periods for the card center.
 */
public class PeroidBean {

    private int code;
    private String message;
    /**
     * Null until set; setData keeps the given list itself, so later changes to that list show
     * through getData.
     */
    private List<DataBean> data;

    public PeroidBean() {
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
     * One check-in period.
     */
    public static class DataBean {

        private String id;
        private String name;
        /**
         * Dates stay as the text received; nothing here parses them or checks that startDate comes
         * before endDate.
         */
        private String startDate;
        private String endDate;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
