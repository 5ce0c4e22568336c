/*
 * Carries one page of public-course rows. The data object wraps a records list of RecordsBean, and
 * each row has SKU and lesson-period ids, start and end times as text, a buyer count and a status
 * code. The same RecordsBean type also serves for header rows, marked by the title flag, so one
 * list can mix both kinds of row. Every value is kept as received, with no parsing or checks.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of appPcourseList and appPcourseListNew: one page of public courses.
 */
public class RespShortMoticeBean {

    private int code;
    private String message;
    /**
     * Null when the reply has no data object; the records list sits one level below it.
     */
    private DataBean data;

    public RespShortMoticeBean() {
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
     * One page of public course records.
     */
    public static class DataBean {

        /**
         * Rows in the order received; getRecords returns the stored list itself, so a caller can
         * insert header rows into it, and setRecords replaces it.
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
         * One public lesson, or a day header row built by the client (title true). orderFlag and
         * title have both isX() and getX() getters, because callers read them as
         * isOrderFlag/isTitle and as orderFlag/title.
         */
        public static class RecordsBean {

            private String skuId;
            private String skuName;
            private String lesperodId;
            /**
             * Start and end of the lesson period as received text; nothing here parses or orders
             * them, so any grouping by day happens in the caller.
             */
            private String beginLesperiod;
            private String endLesperiod;
            /**
             * Both flags are primitive booleans that default to false, so a row built with the
             * no-argument constructor is a lesson row with orderFlag false until a setter changes
             * it.
             */
            private boolean orderFlag;
            private boolean title;
            /**
             * Primitive int, so a missing count reads 0, the same as a count of no buyers.
             */
            private int buyers;
            /** 10 未开始, 20 直播中, 30 回放生成中, 40 可看回放 */
            private String status;

            public RecordsBean() {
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

            public String getEndLesperiod() {
                return endLesperiod;
            }

            public void setEndLesperiod(String endLesperiod) {
                this.endLesperiod = endLesperiod;
            }

            /**
             * Reads the same field as getOrderFlag below; there is only one value, and
             * setOrderFlag changes what both return.
             */
            public boolean isOrderFlag() {
                return orderFlag;
            }

            public boolean getOrderFlag() {
                return orderFlag;
            }

            public void setOrderFlag(boolean orderFlag) {
                this.orderFlag = orderFlag;
            }

            public boolean isTitle() {
                return title;
            }

            public boolean getTitle() {
                return title;
            }

            public void setTitle(boolean title) {
                this.title = title;
            }

            public int getBuyers() {
                return buyers;
            }

            public void setBuyers(int buyers) {
                this.buyers = buyers;
            }

            /**
             * Returns the status text as received; compare it with equals, for example
             * "20".equals(getStatus()), which gives false rather than throwing when status is
             * null.
             */
            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
