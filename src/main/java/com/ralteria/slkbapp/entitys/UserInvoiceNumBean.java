/*
 * Wraps a status code and message around a DataBean with a single int count. All values start at
 * their defaults: code and count are 0, and message and data are null.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getUserInvoiceNum.
 */
public class UserInvoiceNumBean {

    private int code;
    private String message;
    private DataBean data;

    public UserInvoiceNumBean() {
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
     * count is the number of invoices the user already has.
     */
    public static class DataBean {

        /**
         * An int, so a reply without it reads as 0, the same as zero invoices.
         */
        private int count;

        public DataBean() {
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
