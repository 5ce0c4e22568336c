/*
 * Wraps the list of popups waiting to be shown, each with an id, a title and a URL.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getPopList: the home-page popups waiting for the user.
 */
public class CoursePopList {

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
     * One popup.
     */
    public static class DataBean {

        /**
         * Kept as a String; it is neither parsed nor checked here.
         */
        private String id;
        private String title;
        /**
         * Stored as received, with no checks on its format.
         */
        private String url;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
