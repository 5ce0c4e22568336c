/*
 * Carries a paged list of chapters in a code, message and data envelope. data holds records, each
 * record is a chapter, and its listLesperiod holds that chapter's lessons, giving a two-level tree
 * that can be walked chapter by chapter. Chapter and lesson both carry name, type, status and
 * beginDate in the same text form. The only field not taken from the reply is expand, which is set
 * locally through setExpand.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.listCourse and listLesperiodSpecial: a page of course chapters with their
 * lessons.
 */
public class RespCourseTaskBean {

    private int code;
    private String message;
    /**
     * Null until setData runs; a reply without data leaves getData() returning null, so
     * getData().getRecords() must be guarded.
     */
    private DataBean data;

    public RespCourseTaskBean() {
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
     * One page of chapters.
     */
    public static class DataBean {

        /**
         * Null, not empty, when the page has no records field. An empty page and a missing one
         * behave differently: size() works on the first and throws on the second.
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
         * A chapter. expand is local UI state for the grouped list.
         */
        public static class RecordsBean {

            private String name;
            private String type;
            private String status;
            private String beginDate;
            /**
             * Defaults to false, so every chapter built from a fresh reply starts collapsed. A
             * reload creates new RecordsBean objects, so earlier expand values are lost unless
             * they are copied across.
             */
            private boolean expand;
            /**
             * Lessons of this chapter in reply order; null when absent, so any count of child rows
             * must treat null as zero.
             */
            private List<ListLesperiodBean> listLesperiod;

            public RecordsBean() {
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

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            public List<ListLesperiodBean> getListLesperiod() {
                return listLesperiod;
            }

            public void setListLesperiod(List<ListLesperiodBean> listLesperiod) {
                this.listLesperiod = listLesperiod;
            }

            /**
             * One lesson of a chapter.
             */
            public static class ListLesperiodBean {

                /**
                 * Lesson fields mirror the chapter's name, type, status and beginDate as raw
                 * strings; a lesson carries no id or URL in this class.
                 */
                private String name;
                private String type;
                private String status;
                private String beginDate;

                public ListLesperiodBean() {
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
            }
        }
    }
}
