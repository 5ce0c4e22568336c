/*
 * Models the reply listing a special class's lessons: a status code and message around a list of
 * lesson records, each a flat set of string properties. Every type, status and homework value
 * stays a string, so callers compare text such as "40" rather than numbers, and no field is
 * checked or converted here. A missing list or property simply stays null.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listLesperiodBySkuIdAndUserId: the lessons of a special class.
 */
public class RespSpecialClassBean {

    /**
     * Stays 0 if the reply omits it.
     */
    private int code;
    private String message;
    /**
     * Null, not an empty list, when the reply has no data array, so iterate only after a null
     * check.
     */
    private List<DataBean> data;

    public RespSpecialClassBean() {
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
     * One lesson. type "1"/"5" is live and "2" on demand; status "30" means the replay is being
     * made and "40" that it exists; workStatus is the homework state "1" to "4".
     */
    public static class DataBean {

        private String id;
        private String name;
        /**
         * Held as text, so a caller comparing it with a number must parse it first, and a missing
         * value stays null.
         */
        private String type;
        private String status;
        /**
         * Kept as the server's text and never parsed here, so any formatting or ordering by time
         * is left to the caller.
         */
        private String beginDate;
        private String teacherId;
        /**
         * The five URL fields are set independently and any may be null when the reply omits it,
         * so a caller picking a stream must test each one.
         */
        private String urlLiveStudent;
        private String urlLivePlayback;
        private String urlVideoBd;
        private String urlVideoHd;
        private String urlVideoSource;
        private String workStatus;
        /**
         * Both exam paper ids are opaque strings carried through unchanged.
         */
        private String examPaperId;
        private String userExamPaperId;

        /**
         * Leaves every field null until the setters fill it.
         */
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

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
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

        public String getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(String workStatus) {
            this.workStatus = workStatus;
        }

        public String getExamPaperId() {
            return examPaperId;
        }

        public void setExamPaperId(String examPaperId) {
            this.examPaperId = examPaperId;
        }

        public String getUserExamPaperId() {
            return userExamPaperId;
        }

        public void setUserExamPaperId(String userExamPaperId) {
            this.userExamPaperId = userExamPaperId;
        }
    }
}
