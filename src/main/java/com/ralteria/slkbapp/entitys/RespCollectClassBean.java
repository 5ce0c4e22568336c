/*
 * Holds one page of favourite classes: code and message give the status, and data holds total and
 * a records list. Each record gives a sku id, a name and a cover image address. The nested types
 * expose getters only.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getListPage4Class: one page of the user's favourite classes (CollectionClassActivity).
 */
public class RespCollectClassBean {

    private int code;
    private String message;

    public RespCollectClassBean() {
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

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * No setters are declared, so total and records stay 0 and null unless something writes the
     * private fields directly, such as reflection.
     */
    public static class DataBean {
        private int total;
        private java.util.List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public java.util.List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Each record identifies its class by skuId; all three fields are read-only here.
         */
        public static class RecordsBean {
            private String skuId;
            private String skuName;
            private String coverUrl;

            public String getSkuId() {
                return skuId;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getCoverUrl() {
                return coverUrl;
            }
        }
    }
}
