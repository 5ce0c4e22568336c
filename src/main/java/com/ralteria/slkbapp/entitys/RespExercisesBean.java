/*
 * Holds one page of exercise papers in a code, message and data envelope. DataBean keeps the page
 * count and the records, and each record can nest further records in children, forming a tree of
 * paper groups and papers. Only RecordsBean is Serializable, so a record and its whole subtree can
 * go through Java serialization, while the envelope and DataBean cannot.
 */
package com.ralteria.slkbapp.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Response of ApiService.listExamPaper: a page of exercise papers.
 */
public class RespExercisesBean {

    private int code;
    private String message;
    private DataBean data;

    public RespExercisesBean() {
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
     * One page of papers; pages is the page count.
     */
    public static class DataBean {

        /**
         * Total page count as a primitive; a reply without it reads as 0 rather than null.
         */
        private int pages;
        private List<RecordsBean> records;

        public DataBean() {
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One paper or paper group. Serializable because it is put into an Intent as "list".
         */
        public static class RecordsBean implements Serializable {

            /**
             * Fixed at 1L, so serialized records stay readable by this class while the value is
             * unchanged; changing it makes earlier serialized data fail with
             * InvalidClassException.
             */
            private static final long serialVersionUID = 1L;

            private String id;
            private String name;
            /**
             * Primitive count, 0 when absent.
             */
            private int knowledgeNum;
            private String importance;
            /**
             * isFree and buyStatus are strings, so checks on them need equals rather than ==.
             */
            private String isFree;
            private String buyStatus;
            /**
             * Same type as its parent, so serialization walks the whole subtree; the list object
             * placed here must itself be Serializable, or writing fails with
             * NotSerializableException.
             */
            private List<RecordsBean> children;

            public RecordsBean() {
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

            public int getKnowledgeNum() {
                return knowledgeNum;
            }

            public void setKnowledgeNum(int knowledgeNum) {
                this.knowledgeNum = knowledgeNum;
            }

            public String getImportance() {
                return importance;
            }

            public void setImportance(String importance) {
                this.importance = importance;
            }

            public String getIsFree() {
                return isFree;
            }

            public void setIsFree(String isFree) {
                this.isFree = isFree;
            }

            public String getBuyStatus() {
                return buyStatus;
            }

            public void setBuyStatus(String buyStatus) {
                this.buyStatus = buyStatus;
            }

            public List<RecordsBean> getChildren() {
                return children;
            }

            public void setChildren(List<RecordsBean> children) {
                this.children = children;
            }
        }
    }
}
