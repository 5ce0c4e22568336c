/*
 * Wraps the mock exam notice reply: a status code and message around a count and a list of text
 * pairs, one per section.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of mockExampaperShow: the section tips shown before a mock exam.
 */
public class ExamPaperShowBean {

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
     * Number of sections and one tip row per section.
     */
    public static class DataBean {

        /**
         * Held as text, and nothing here keeps it equal to records.size(), so the two may
         * disagree.
         */
        private String total;
        /**
         * May be null, and the getter hands out the stored list itself rather than a copy.
         */
        private List<RecordsBean> records;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * A tip row with a left and a right text.
         */
        public static class RecordsBean {

            /**
             * Both texts are stored as received, with no formatting, and either may be null.
             */
            private String leftStr;
            private String rightStr;

            public String getLeftStr() {
                return leftStr;
            }

            public void setLeftStr(String leftStr) {
                this.leftStr = leftStr;
            }

            public String getRightStr() {
                return rightStr;
            }

            public void setRightStr(String rightStr) {
                this.rightStr = rightStr;
            }
        }
    }
}
