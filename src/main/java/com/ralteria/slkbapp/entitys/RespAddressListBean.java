/*
 * Holds a saved-address list response: code and message report the call's status, and data wraps
 * records, a list of UserAddressBean entries, one per address. Every field starts at its Java
 * default (0 or null) and changes only through its setter.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Page of the user's saved addresses.
 */
public class RespAddressListBean {

    private int code;
    private String message;
    private DataBean data;

    public RespAddressListBean() {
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
     * Address page.
     */
    public static class DataBean {

        /**
         * Stays null until setRecords runs, so a reader must check for null as well as for an
         * empty list.
         */
        private List<UserAddressBean> records;

        public DataBean() {
        }

        public List<UserAddressBean> getRecords() {
            return records;
        }

        public void setRecords(List<UserAddressBean> records) {
            this.records = records;
        }
    }
}
