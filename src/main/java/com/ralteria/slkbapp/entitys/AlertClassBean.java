/*
 * Holds the reply to the last-watched-lesson request: result code and message, and a DataBean
 * naming the lesson and the point reached in it. All members are plain fields with getters and
 * setters.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of lastLesperiodRecordBySkuId: the last lesson the user watched in a class, for the
 * resume popup.
 */
public class AlertClassBean {

    private int code;
    private String message;
    /**
     * data stays null until set, so readers must check it before use.
     */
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
     * The last watched lesson and the position reached in it.
     */
    public static class DataBean {

        /**
         * lesperiodId, lesperiodName and videoCoordinate are all Strings. videoCoordinate is not
         * parsed here, so turning it into a playback position is up to the reader.
         */
        private String lesperiodId;
        private String lesperiodName;
        private String videoCoordinate;

        public String getLesperiodId() {
            return lesperiodId;
        }

        public void setLesperiodId(String lesperiodId) {
            this.lesperiodId = lesperiodId;
        }

        public String getLesperiodName() {
            return lesperiodName;
        }

        public void setLesperiodName(String lesperiodName) {
            this.lesperiodName = lesperiodName;
        }

        public String getVideoCoordinate() {
            return videoCoordinate;
        }

        public void setVideoCoordinate(String videoCoordinate) {
            this.videoCoordinate = videoCoordinate;
        }
    }
}
