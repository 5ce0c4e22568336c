/*
 * Wraps one lesson period in a code, message and data envelope. The nested DataBean carries the
 * period's identity, schedule, teacher and several playback URLs, and every field is filled only
 * through the no-argument constructor and setters. Nothing here parses or checks values, so
 * beginDate stays raw text and each URL stays null until it is set.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.getLesperiod: one lesson period with its live, replay and recorded-video
 * URLs.
 */
public class RespCourseLesperiodBean {

    private int code;
    private String message;
    /**
     * Null until setData runs, so a chain such as getData().getName() needs a null check when the
     * envelope carries no period.
     */
    private DataBean data;

    public RespCourseLesperiodBean() {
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
     * The lesson period. type and status are string codes; onlineNum is the base online count.
     */
    public static class DataBean {

        private String id;
        private String name;
        /**
         * type and status are compared as strings, so a value of "1" does not equal the int 1;
         * nothing in this class maps them to meanings.
         */
        private String type;
        private String status;
        private String role;
        private String teacherId;
        /**
         * Kept as raw text, so comparing or formatting it requires parsing elsewhere; when the
         * field is absent it stays null, not an empty string.
         */
        private String beginDate;
        /**
         * The live, playback and three recorded-video URLs are independent nullable strings; none
         * is required or derived from another.
         */
        private String urlLiveStudent;
        private String urlLivePlayback;
        private String urlVideoBd;
        private String urlVideoHd;
        private String urlVideoSource;
        /**
         * Text value kept apart from onlineNum; nothing here ties the two together or derives one
         * from the other.
         */
        private String liveOnlineShow;
        /**
         * A primitive, so an absent count reads as 0. For example, a period whose reply omits
         * onlineNum reports 0 rather than null.
         */
        private int onlineNum;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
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

        public String getUrlVideoBd() {
            return urlVideoBd;
        }

        public void setUrlVideoBd(String urlVideoBd) {
            this.urlVideoBd = urlVideoBd;
        }

        public String getUrlVideoHd() {
            return urlVideoHd;
        }

        public void setUrlVideoHd(String urlVideoHd) {
            this.urlVideoHd = urlVideoHd;
        }

        public String getUrlVideoSource() {
            return urlVideoSource;
        }

        public void setUrlVideoSource(String urlVideoSource) {
            this.urlVideoSource = urlVideoSource;
        }

        public String getLiveOnlineShow() {
            return liveOnlineShow;
        }

        public void setLiveOnlineShow(String liveOnlineShow) {
            this.liveOnlineShow = liveOnlineShow;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }
    }
}
