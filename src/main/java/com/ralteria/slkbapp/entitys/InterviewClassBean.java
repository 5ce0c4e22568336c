/*
 * Holds the reply for one day's interview lessons in three levels: the outer object with status
 * code and message, a list of time slots, and a list of lessons in each slot. Each lesson carries
 * display text, a teacher, tags, four text flags and two remaining counts, which together make up
 * its booking state.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getAppDayLesListInfo: the interview lessons of one day, grouped by time slot.
 */
public class InterviewClassBean {

    private int code;
    private String message;
    /**
     * May be null on an empty reply, and the getter returns the stored list itself.
     */
    private List<DataBean> data;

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
     * A time slot and its lessons.
     */
    public static class DataBean {

        private String timeTitle;
        /**
         * Lessons in this slot; the list may be null or empty, so check it before indexing.
         */
        private List<ListLesBean> listLes;

        public String getTimeTitle() {
            return timeTitle;
        }

        public void setTimeTitle(String timeTitle) {
            this.timeTitle = timeTitle;
        }

        public List<ListLesBean> getListLes() {
            return listLes;
        }

        public void setListLes(List<ListLesBean> listLes) {
            this.listLes = listLes;
        }

        /**
         * An interview lesson with its booking state (flags are "1" when set).
         */
        public static class ListLesBean {

            private String lesId;
            private String lesName;
            /**
             * The time range arrives as ready-made text, separate from beginDate, and no code here
             * parses either one.
             */
            private String timeRangeStr;
            private String beginDate;
            private String teacherName;
            private String teacherPhotoUrL;
            /**
             * May be null when the lesson has no tags, so callers should not assume an empty list.
             */
            private List<String> tags;
            /**
             * The four flags are Strings, not booleans. Compare them with "1" using equals,
             * because == on strings compares references, and a null or any other text counts as
             * unset.
             */
            private String appointFlag;
            private String lineFlag;
            private String lookFlag;
            private String greyFlay;
            /**
             * Plain ints that default to 0, so a reply without them reads as nothing remaining
             * rather than unknown.
             */
            private int remainAppointNum;
            private int remainlineNum;

            public String getLesId() {
                return lesId;
            }

            public void setLesId(String lesId) {
                this.lesId = lesId;
            }

            public String getLesName() {
                return lesName;
            }

            public void setLesName(String lesName) {
                this.lesName = lesName;
            }

            public String getTimeRangeStr() {
                return timeRangeStr;
            }

            public void setTimeRangeStr(String timeRangeStr) {
                this.timeRangeStr = timeRangeStr;
            }

            public String getBeginDate() {
                return beginDate;
            }

            public void setBeginDate(String beginDate) {
                this.beginDate = beginDate;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getTeacherPhotoUrL() {
                return teacherPhotoUrL;
            }

            public void setTeacherPhotoUrL(String teacherPhotoUrL) {
                this.teacherPhotoUrL = teacherPhotoUrL;
            }

            public List<String> getTags() {
                return tags;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public String getAppointFlag() {
                return appointFlag;
            }

            public void setAppointFlag(String appointFlag) {
                this.appointFlag = appointFlag;
            }

            public String getLineFlag() {
                return lineFlag;
            }

            public void setLineFlag(String lineFlag) {
                this.lineFlag = lineFlag;
            }

            public String getLookFlag() {
                return lookFlag;
            }

            public void setLookFlag(String lookFlag) {
                this.lookFlag = lookFlag;
            }

            public String getGreyFlay() {
                return greyFlay;
            }

            public void setGreyFlay(String greyFlay) {
                this.greyFlay = greyFlay;
            }

            public int getRemainAppointNum() {
                return remainAppointNum;
            }

            public void setRemainAppointNum(int remainAppointNum) {
                this.remainAppointNum = remainAppointNum;
            }

            public int getRemainlineNum() {
                return remainlineNum;
            }

            public void setRemainlineNum(int remainlineNum) {
                this.remainlineNum = remainlineNum;
            }
        }
    }
}
