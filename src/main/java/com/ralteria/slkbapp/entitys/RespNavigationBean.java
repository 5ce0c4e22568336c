/*
 * Holds the decoded navigation response: the envelope's data is a list of DataBean entries, each
 * giving a label, an image URL, an integer type and a link. Both classes are plain beans whose
 * setters store references as given and whose unset fields keep Java defaults.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getNavigationList: the home page navigation entries.
 */
public class RespNavigationBean {

    private int code;
    private String message;
    /**
     * A direct list rather than a paged DataBean; it is null when the field was absent.
     */
    private List<DataBean> data;

    public RespNavigationBean() {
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
     * One entry; type 1, 2, 3 or 8 (web link).
     */
    public static class DataBean {

        private String name;
        private String imageUrl;
        /**
         * An absent type reads as 0, which matches none of the listed type values.
         */
        private int type;
        private String link;

        public DataBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
