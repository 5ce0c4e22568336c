/*
 * Holds a code, a message and a list of chapters, each a DataBean carrying its lessons in
 * listLesperiod as ListLesperiodBean. Chapter and lesson each have their own boolean check.
 * Setting one doesn't touch the other, and nothing here limits how many are true at once, so code
 * that wants a single playing lesson must clear the others itself. Numeric-looking fields such as
 * lesTotal, sortNum and mediaLong are strings, so ordering or arithmetic on them needs parsing
 * first. Reference fields start null and check starts false until their setters run.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.listUserCourseLespBySkuId: the chapters of a class with their lessons.
 */
public class RespMyClassTaskBean {

    private int code;
    private String message;
    /**
     * Null until setData is called; each element is one chapter in the order given to the setter,
     * since nothing here sorts it.
     */
    private List<DataBean> data;

    public RespMyClassTaskBean() {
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
     * A chapter. check is local UI state (expanded in the list).
     */
    public static class DataBean {

        /**
         * The chapter id is a string, so matching must use equals.
         */
        private String id;
        private String name;
        private String beginDate;
        /**
         * A second date string beside beginDate; the two are set independently and nothing here
         * derives one from the other.
         */
        private String beginDateNearly;
        private String categoryId;
        /**
         * Kept as a string, so any test of it must compare strings, not numbers.
         */
        private String delFlag;
        private String endDate;
        /**
         * insertBy, insertDate, lastUpdateBy and lastUpdateDate are plain strings that nothing in
         * this class reads or sets on its own.
         */
        private String insertBy;
        private String insertDate;
        private String lastUpdateBy;
        private String lastUpdateDate;
        /**
         * A string set by its own setter, not computed from listLesperiod, so it can disagree with
         * that list's size.
         */
        private String lesTotal;
        /**
         * A string, so turning it into a duration needs parsing.
         */
        private String mediaLong;
        private String remarks;
        /**
         * A string, so sorting chapters by it with string order puts "10" before "9"; parse it to
         * an int to get 9 before 10.
         */
        private String sortNum;
        private String summary;
        /**
         * Holds all teachers in one string rather than a list, so splitting them is up to the
         * reader.
         */
        private String teachers;
        private String version;
        /**
         * Starts false for every chapter and changes only through setCheck, so chapters begin
         * unexpanded.
         */
        private boolean check;
        /**
         * Null until setListLesperiod is called, so check it before iterating a chapter's lessons.
         */
        private List<ListLesperiodBean> listLesperiod;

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

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getBeginDateNearly() {
            return beginDateNearly;
        }

        public void setBeginDateNearly(String beginDateNearly) {
            this.beginDateNearly = beginDateNearly;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getInsertBy() {
            return insertBy;
        }

        public void setInsertBy(String insertBy) {
            this.insertBy = insertBy;
        }

        public String getInsertDate() {
            return insertDate;
        }

        public void setInsertDate(String insertDate) {
            this.insertDate = insertDate;
        }

        public String getLastUpdateBy() {
            return lastUpdateBy;
        }

        public void setLastUpdateBy(String lastUpdateBy) {
            this.lastUpdateBy = lastUpdateBy;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public void setLastUpdateDate(String lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public String getLesTotal() {
            return lesTotal;
        }

        public void setLesTotal(String lesTotal) {
            this.lesTotal = lesTotal;
        }

        public String getMediaLong() {
            return mediaLong;
        }

        public void setMediaLong(String mediaLong) {
            this.mediaLong = mediaLong;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getSortNum() {
            return sortNum;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTeachers() {
            return teachers;
        }

        public void setTeachers(String teachers) {
            this.teachers = teachers;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public List<ListLesperiodBean> getListLesperiod() {
            return listLesperiod;
        }

        public void setListLesperiod(List<ListLesperiodBean> listLesperiod) {
            this.listLesperiod = listLesperiod;
        }

        /**
         * A lesson. check marks the lesson being played; callers use both isCheck and check.
         */
        public static class ListLesperiodBean {

            private String id;
            private String name;
            /**
             * type and status are strings, so tests against codes must use equals.
             */
            private String type;
            private String status;
            private String teacherId;
            /**
             * beginDate, endDate and insertDate are unparsed strings; nothing here checks their
             * order.
             */
            private String beginDate;
            private String endDate;
            private String insertDate;
            /**
             * urlLivePlayback, urlVideoBd, urlVideoHd and urlVideoSource are four independent URL
             * strings, any of which may be null. Choosing which one to play is left to the code
             * that reads them.
             */
            private String urlLivePlayback;
            private String urlVideoBd;
            private String urlVideoHd;
            private String urlVideoSource;
            /**
             * Starts false for every lesson; nothing here clears other lessons when one is set.
             */
            private boolean check;

            public ListLesperiodBean() {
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

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getInsertDate() {
                return insertDate;
            }

            public void setInsertDate(String insertDate) {
                this.insertDate = insertDate;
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

            public boolean isCheck() {
                return check;
            }

            /**
             * Returns the same field as isCheck, so the two getters can never disagree.
             */
            public boolean getCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
