/*
 * Carries a status code, a message and a DataBean holding a single saved position. All fields
 * start unset: code is 0, and message and data are null.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of lastLesperiodRecordByLesperiodId: where the user stopped in a lesson.
 */
public class StudyProgressBean {

    private int code;
    private String message;
    private DataBean data;

    public StudyProgressBean() {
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
     * videoCoordinate is the position in seconds, as a numeric string.
     */
    public static class DataBean {

        /**
         * Text, so a caller turns it into a number itself; for example, Integer.parseInt("90")
         * gives 90. Parsing null or an empty string throws, so a missing position needs a check
         * first.
         */
        private String videoCoordinate;

        public DataBean() {
        }

        public String getVideoCoordinate() {
            return videoCoordinate;
        }

        public void setVideoCoordinate(String videoCoordinate) {
            this.videoCoordinate = videoCoordinate;
        }
    }
}
