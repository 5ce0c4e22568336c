/*
 * Carries a page of lesson-watch records. The reply's data object wraps a records list, and each
 * RecordsBean names a SKU and a lesson period by id and name and holds the watched position as
 * text. Values are kept exactly as received and never parsed, so any use of the position as a
 * number happens in the caller.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getListPage (lesson records): a page of watched lessons.
 */
public class RespRecordBean {

    private int code;
    private String message;
    /**
     * Null when the reply lacks a data object; the records list sits one level deeper, so both
     * data and its records need a null check.
     */
    private DataBean data;

    public RespRecordBean() {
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
     * One page of records.
     */
    public static class DataBean {

        /**
         * Null if the page has no records key and empty if the page has no rows; only this list is
         * kept, with no paging counters beside it.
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
         * One watched lesson; videoCoordinate is the watched position as a number string.
         */
        public static class RecordsBean {

            private String skuId;
            private String skuName;
            /**
             * Each id has a name beside it (skuId with skuName, lesperiodId with lesperiodName);
             * every field is set on its own, so nothing here keeps a pair consistent.
             */
            private String lesperiodId;
            private String lesperiodName;
            /**
             * Kept as a string, so converting it is the caller's job; a parse such as
             * Integer.parseInt throws NumberFormatException on null or non-numeric text.
             */
            private String videoCoordinate;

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

            public String getLesperiodId() {
                return lesperiodId;
            }

            public void setLesperiodId(String lesperiodId) {
                this.lesperiodId = lesperiodId;
            }

            public String getLesperiodName() {
                return lesperiodName;
            }

            public void setLesperiodName(String lesperiodName) {
                this.lesperiodName = lesperiodName;
            }

            public String getVideoCoordinate() {
                return videoCoordinate;
            }

            public void setVideoCoordinate(String videoCoordinate) {
                this.videoCoordinate = videoCoordinate;
            }
        }
    }
}
