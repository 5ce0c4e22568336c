/*
 * Holds the subject category list: a status code and message, and data, a list of DataBean
 * entries. Each entry pairs an id with the categoryName to show, and the list keeps the order it
 * was given in.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Exam subject categories for the exercises subject picker.
 */
public class RespCategoryOneBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public RespCategoryOneBean() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One subject category.
     */
    public static class DataBean {

        /**
         * Kept as a String, so ids compare with equals rather than ==, and they need no numeric
         * parsing.
         */
        private String id;
        private String categoryName;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
