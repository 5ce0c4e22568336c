/*
 * Models a class's course list as a page of records, each record being one course. Each record can
 * hold its lessons as ListLesperiodBean items, along with two client-side flags: whether the
 * lessons have been filled in and whether the row is expanded. ClassCourseItemBean uses the same
 * lesson type, so a lesson list fetched on its own can be stored straight into a record's
 * listLesperiod.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listCourseNew and listZeroCourseLesNew: the courses (chapters) of a class.
 */
public class ClassCourseBean {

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
     * One page of courses.
     */
    public static class DataBean {

        /**
         * Stays null until set; callers should check before iterating.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * A course (chapter); its lessons are loaded on first expand, which sets hasData.
         */
        public static class RecordsBean {

            private String id;
            private String name;
            private String showTag;
            /**
             * Stays null until the lessons are loaded; its element type matches
             * ClassCourseItemBean.getData(), so that list can be set here as is.
             */
            private List<ListLesperiodBean> listLesperiod;
            /**
             * Starts false for a newly built record and is only changed through setHasData, which
             * lets callers tell an unloaded course from one whose lesson list is simply empty.
             */
            private boolean hasData;
            /**
             * UI state only; it starts false (collapsed), and nothing in this class ties it to
             * hasData.
             */
            private boolean expand;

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

            public String getShowTag() {
                return showTag;
            }

            public void setShowTag(String showTag) {
                this.showTag = showTag;
            }

            public List<ListLesperiodBean> getListLesperiod() {
                return listLesperiod;
            }

            public void setListLesperiod(List<ListLesperiodBean> listLesperiod) {
                this.listLesperiod = listLesperiod;
            }

            public boolean isHasData() {
                return hasData;
            }

            public void setHasData(boolean hasData) {
                this.hasData = hasData;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            /**
             * Same value as isHasData(), for callers that use the hasData property name.
             */
            public boolean getHasData() {
                // Reads the same field as isHasData(), so the two getters can never disagree.
                return hasData;
            }
        }
    }
}
