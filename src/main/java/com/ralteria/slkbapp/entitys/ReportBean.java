/*
 * Models one exam report response: a code and message around a single data record with scores,
 * counts, time used, a per-question result string and a submit time. Scores and accuracy are
 * Strings while counts and duration are numbers, so callers parse the former before any
 * arithmetic. All members are plain accessor pairs with no derived values.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getUserExamPaper: the report of one submitted paper (ExamReportActivity).
 */
public class ReportBean {

    private int code;
    private String message;
    /**
     * A single record, null until set; code and message stay readable when it is absent.
     */
    private DataBean data;

    public ReportBean() {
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
     * The report, scored by the server against the answer keys.
     */
    public static class DataBean {
        /** report id */
        private String id;
        /** paper name */
        private String title;
        /** points scored */
        private String score;
        /** points of the whole paper */
        private String totalScore;
        /** per cent of questions answered right */
        private String accuracy;
        /** questions in the paper */
        private int totalNumber;
        /** answered right */
        private int rightNumber;
        /** answered wrong */
        private int errorTotal;
        /** not answered */
        private int unanswered;
        /** seconds used */
        private long duration;
        /** one digit per question in paper order: 1 right, 2 wrong, 3 not answered */
        private String examResult;
        /** submitted at, yyyy-MM-dd HH:mm:ss */
        private String insertDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * score and totalScore are both Strings, so a ratio such as 80 of 100 needs both parsed,
         * with null or non-numeric text handled.
         */
        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        /**
         * For 7 right out of 10 this corresponds to 70 per cent, but nothing here recomputes it
         * from rightNumber and totalNumber; it is returned as set.
         */
        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        /**
         * The class does not check that rightNumber, errorTotal and unanswered add up to this
         * total, nor that the examResult string has this many digits.
         */
        public int getTotalNumber() {
            return totalNumber;
        }

        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
        }

        public int getRightNumber() {
            return rightNumber;
        }

        public void setRightNumber(int rightNumber) {
            this.rightNumber = rightNumber;
        }

        public int getErrorTotal() {
            return errorTotal;
        }

        public void setErrorTotal(int errorTotal) {
            this.errorTotal = errorTotal;
        }

        public int getUnanswered() {
            return unanswered;
        }

        public void setUnanswered(int unanswered) {
            this.unanswered = unanswered;
        }

        /**
         * Seconds per the field note, so 125 means 2 minutes 5 seconds; any display needs its own
         * conversion.
         */
        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Decoding is left to callers: the digit at each position is that question's outcome, so
         * 1231 means questions one and four right, two wrong, three unanswered.
         */
        public String getExamResult() {
            return examResult;
        }

        public void setExamResult(String examResult) {
            this.examResult = examResult;
        }

        /**
         * Text in the pattern given on the field; parse it with that same pattern, for example
         * through SimpleDateFormat, before comparing times.
         */
        public String getInsertDate() {
            return insertDate;
        }

        public void setInsertDate(String insertDate) {
            this.insertDate = insertDate;
        }
    }
}
