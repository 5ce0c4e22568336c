/*
 * Models the home banner response: a status code and message plus data, a list with one DataBean
 * per banner. Each banner pairs a name and an image address with a link and an int jumpType.
 * Nothing here gives meaning to jumpType values, so whatever reads them decides how link is used.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Home banner list.
 */
public class RespBannerBean {

    private int code;
    private String message;
    /**
     * setData stores the given list itself, not a copy, so later changes to that list show through
     * getData.
     */
    private List<DataBean> data;

    public RespBannerBean() {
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
     * One banner.
     */
    public static class DataBean {

        private String name;
        private String imageUrl;
        private String link;
        /**
         * Defaults to 0 when never set, so 0 cannot tell an unset value from a real one.
         */
        private int jumpType;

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

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }
    }
}
