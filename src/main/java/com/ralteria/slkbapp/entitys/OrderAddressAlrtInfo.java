/*
 * A status code, a message and a list of DataBean, each giving an order id and a sku name. Fields
 * are read and written directly, the list is shared rather than copied, and every value is null
 * until set.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Paid orders that still need a shipping address.
 */
public class OrderAddressAlrtInfo {

    private int code;
    private String message;
    private List<DataBean> data;

    public OrderAddressAlrtInfo() {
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
     * One order without an address.
     */
    public static class DataBean {

        /**
         * The order id as text. An entry carries nothing beyond this id and skuName.
         */
        private String id;
        private String skuName;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }
    }
}
