/*
 * Holds the reply telling whether an order still needs a choice: a status code and message around
 * one object with a boolean and an order id.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getOrderIdBySkuIdAndKeyValJson: whether an order still needs its subject chosen.
 */
public class RespUndeterminedBean {

    private int code;
    private String message;
    /**
     * Null if the reply carries no data object.
     */
    private DataBean data;

    public RespUndeterminedBean() {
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
     * flag is read as isFlag; orderId is the order to complete.
     */
    public static class DataBean {

        /**
         * Defaults to false, so a missing key reads the same as an explicit false.
         */
        private boolean flag;
        /**
         * Null when absent, so check it before use.
         */
        private String orderId;

        public DataBean() {
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
