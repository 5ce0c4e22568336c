/*
 * Carries one class's study progress and total study time, with a separate pair of values for the
 * written part and the interview part. All four values are Strings, so any numeric use needs
 * parsing by the caller.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getProgressAndDuration: study progress and time of a class, written and interview
 * parts.
 */
public class ClassDurationBean {

    private int code;
    private String message;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Progress fractions and durations in seconds.
     */
    public static class DataBean {

        /**
         * Kept as a String; callers must parse it and handle a null or non-numeric value
         * themselves.
         */
        private String percentage;
        private String grossDuration;
        /**
         * percentageMeet and grossDurationMeet are the interview counterparts of percentage and
         * grossDuration; each pair is read and written independently.
         */
        private String percentageMeet;
        private String grossDurationMeet;

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getGrossDuration() {
            return grossDuration;
        }

        public void setGrossDuration(String grossDuration) {
            this.grossDuration = grossDuration;
        }

        public String getPercentageMeet() {
            return percentageMeet;
        }

        public void setPercentageMeet(String percentageMeet) {
            this.percentageMeet = percentageMeet;
        }

        public String getGrossDurationMeet() {
            return grossDurationMeet;
        }

        public void setGrossDurationMeet(String grossDurationMeet) {
            this.grossDurationMeet = grossDurationMeet;
        }
    }
}
