/*
 * Carries today's check-in reply: a status code and message around one object holding the current
 * period and two day counters. The counters are ints and default to 0, while the period and time
 * fields are strings that default to null, so an absent field reads differently depending on its
 * type.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getTodayCheckinInfo: today's check-in state.
 */
public class RespTodayCardBean {

    private int code;
    private String message;
    /**
     * Null until set, so a reply without data leaves it null.
     */
    private DataBean data;

    public RespTodayCardBean() {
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The current check-in period and the day counts. periodId is a numeric string;
     * todayCheckinTime is empty until the user checks in today.
     */
    public static class DataBean {

        private String periodId;
        private String periodName;
        /**
         * Null, not empty, if the reply omits the key entirely, so a "not yet today" test should
         * cover both null and empty.
         */
        private String todayCheckinTime;
        /**
         * Both counters are int, so an omitted value reads as 0 and cannot be told apart from a
         * real zero.
         */
        private int continuousDay;
        private int cumulativeDay;

        public DataBean() {
        }

        public String getPeriodId() {
            return periodId;
        }

        public void setPeriodId(String periodId) {
            this.periodId = periodId;
        }

        public String getPeriodName() {
            return periodName;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public String getTodayCheckinTime() {
            return todayCheckinTime;
        }

        public void setTodayCheckinTime(String todayCheckinTime) {
            this.todayCheckinTime = todayCheckinTime;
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
    }
}
