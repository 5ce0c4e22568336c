package com.ralteria.slkbapp.entitys;

/**
 * Study progress of a lesson as read by RePlayRecordingActivity. The endpoint it reads
 * (lastLesperiodRecordByLesperiodId) is declared to return StudyProgressBean.
 */
public class RespUserCourseProgressBean {

    private int code;
    private String message;
    private DataBean data;

    public RespUserCourseProgressBean() {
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
     * lastActionProgress is the last position in seconds, as a numeric string.
     */
    public static class DataBean {

        private String lastActionProgress;

        public DataBean() {
        }

        public String getLastActionProgress() {
            return lastActionProgress;
        }

        public void setLastActionProgress(String lastActionProgress) {
            this.lastActionProgress = lastActionProgress;
        }
    }
}
