/*
 * Describes a response listing public courses, each record holding skuId and skuName, lesperodId
 * and beginLesperiod, a status string, an optional sort number, a buyer count and an order flag.
 * The envelope adds a code and message, and every member is a plain accessor with no logic.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Public (free) courses for the home screen.
 */
public class PublicCourseBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public PublicCourseBean() {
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
     * One public course.
     */
    public static class DataBean {

        private String skuId;
        private String skuName;
        /**
         * Kept as a String; beginLesperiod beside it is also raw text that nothing here parses.
         */
        private String lesperodId;
        private String beginLesperiod;
        /**
         * Free text; this class defines no allowed values for it.
         */
        private String status;
        /**
         * A boxed Integer, so it is null when no sort number is set, and unboxing it into an int
         * without a check throws NullPointerException.
         */
        private Integer recommendSortNum;
        /**
         * A primitive int, so an absent value reads as 0 rather than null.
         */
        private int buyers;
        /**
         * Defaults to false when never set; its getter follows the isOrderFlag boolean naming.
         */
        private boolean orderFlag;

        public DataBean() {
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getLesperodId() {
            return lesperodId;
        }

        public void setLesperodId(String lesperodId) {
            this.lesperodId = lesperodId;
        }

        public String getBeginLesperiod() {
            return beginLesperiod;
        }

        public void setBeginLesperiod(String beginLesperiod) {
            this.beginLesperiod = beginLesperiod;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getRecommendSortNum() {
            return recommendSortNum;
        }

        public void setRecommendSortNum(Integer recommendSortNum) {
            this.recommendSortNum = recommendSortNum;
        }

        public int getBuyers() {
            return buyers;
        }

        public void setBuyers(int buyers) {
            this.buyers = buyers;
        }

        public boolean isOrderFlag() {
            return orderFlag;
        }

        public void setOrderFlag(boolean orderFlag) {
            this.orderFlag = orderFlag;
        }
    }
}
