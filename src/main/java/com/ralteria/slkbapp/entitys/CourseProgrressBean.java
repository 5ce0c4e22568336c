/*
 * Carries one lesson's homework state, its study percentage and the ids of the exam paper linked
 * to it. All values are Strings, so parsing and null handling are left to the caller.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getUserLesperiodProgressVo: homework and study progress of a lesson.
 */
public class CourseProgrressBean {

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
     * Progress of one lesson.
     */
    public static class DataBean {

        /**
         * Progress of the homework, kept apart from percentage, which is the lesson's study
         * progress.
         */
        private String workProgress;
        /**
         * Stored as a raw String; its possible values are not defined in this class.
         */
        private String workStatus;
        private String percentage;
        /**
         * userExamPaperId and examPaperId are two separate ids; the second is the exam paper
         * itself and the first is the user's record for it, so they are not interchangeable.
         */
        private String userExamPaperId;
        private String examPaperId;

        public String getWorkProgress() {
            return workProgress;
        }

        public void setWorkProgress(String workProgress) {
            this.workProgress = workProgress;
        }

        public String getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(String workStatus) {
            this.workStatus = workStatus;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getUserExamPaperId() {
            return userExamPaperId;
        }

        public void setUserExamPaperId(String userExamPaperId) {
            this.userExamPaperId = userExamPaperId;
        }

        public String getExamPaperId() {
            return examPaperId;
        }

        public void setExamPaperId(String examPaperId) {
            this.examPaperId = examPaperId;
        }
    }
}
