/*
 * Holds one decoded article: the envelope's DataBean carries the title, last update date, read and
 * praise counts and the article body, each as a string, with a plain getter and setter per field.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.getCmsConsult: one news article.
 */
public class RespNewsDetailBean {

    private int code;
    private String message;
    /**
     * Null if the response had no data object, so callers check it before reading the article.
     */
    private DataBean data;

    public RespNewsDetailBean() {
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
     * The article; counts are strings.
     */
    public static class DataBean {

        private String title;
        /**
         * Raw date string; no parsing or formatting is done here.
         */
        private String lastUpdateDate;
        /**
         * These may be null when absent, and numeric use such as adding one for a new praise needs
         * Integer.parseInt, which throws on null or non-numeric text.
         */
        private String readTotal;
        private String praiseTotal;
        /**
         * The body as sent, stored unchanged.
         */
        private String descDetail;

        public DataBean() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public void setLastUpdateDate(String lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public String getReadTotal() {
            return readTotal;
        }

        public void setReadTotal(String readTotal) {
            this.readTotal = readTotal;
        }

        public String getPraiseTotal() {
            return praiseTotal;
        }

        public void setPraiseTotal(String praiseTotal) {
            this.praiseTotal = praiseTotal;
        }

        public String getDescDetail() {
            return descDetail;
        }

        public void setDescDetail(String descDetail) {
            this.descDetail = descDetail;
        }
    }
}
