/*
 * Carries one page of the user's exercise records in a code, message and data envelope. DataBean
 * holds the records list, and each RecordsBean describes one exercise record by its report id,
 * titles, accuracy and the subject, category and relation fields. Every field is text, so nothing
 * here converts accuracy or the ids to numbers, and each stays null when absent.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.listUserExamPaper: a page of exercise records.
 */
public class RespExamReportListEntity {

    private int code;
    private String message;
    /**
     * Null until setData runs; a reply without data makes getData().getRecords() throw unless it
     * is guarded.
     */
    private DataBean data;

    public RespExamReportListEntity() {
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
     * One page of records.
     */
    public static class DataBean {

        /**
         * No page number or total is kept here, unlike the pages field of RespExercisesBean, so
         * this object alone cannot tell whether more pages exist.
         */
        private List<RecordsBean> records;

        public DataBean() {
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One exercise record; id is the report id.
         */
        public static class RecordsBean {

            private String id;
            private String title;
            private String subtitle;
            /**
             * Text as sent, shown without parsing; null when absent.
             */
            private String accuracy;
            private String subjectId;
            /**
             * relationType, catg and relationId are independent strings, with no check here that
             * they agree with one another.
             */
            private String relationType;
            private String catg;
            /**
             * Distinct from id, which the class comment ties to the report; the two strings are
             * never compared or derived here.
             */
            private String relationId;

            public RecordsBean() {
            }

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

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getAccuracy() {
                return accuracy;
            }

            public void setAccuracy(String accuracy) {
                this.accuracy = accuracy;
            }

            public String getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(String subjectId) {
                this.subjectId = subjectId;
            }

            public String getRelationType() {
                return relationType;
            }

            public void setRelationType(String relationType) {
                this.relationType = relationType;
            }

            public String getCatg() {
                return catg;
            }

            public void setCatg(String catg) {
                this.catg = catg;
            }

            public String getRelationId() {
                return relationId;
            }

            public void setRelationId(String relationId) {
                this.relationId = relationId;
            }
        }
    }
}
