/*
 * Wraps the list of documents for one lesson, each document having a name and a URL.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listLesperiodDocByLesperiodId: the documents of a lesson.
 */
public class CourseLesperiodBean {

    private int code;
    private String message;
    private List<DataBean> data;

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
     * One lesson document.
     */
    public static class DataBean {

        private String name;
        /**
         * Kept as a plain String; it is neither checked nor parsed here.
         */
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
