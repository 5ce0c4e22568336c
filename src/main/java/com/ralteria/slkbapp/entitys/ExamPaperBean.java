/*
 * Wraps the paper reply with a status code, a message and a nested object for the paper itself.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getExamPaper: title and total score of a paper.
 */
public class ExamPaperBean {

    private int code;
    private String message;
    /**
     * Null when the reply carries no paper, so check it before calling getTitle or getTotalScore.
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
     * The exam paper.
     */
    public static class DataBean {

        private String title;
        /**
         * Kept as text, so using it as a number needs parsing, which fails on null or non-numeric
         * input.
         */
        private String totalScore;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }
    }
}
