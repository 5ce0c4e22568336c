/*
 * Holds one order's class change: a status code and message, and a DataBean that sets the course
 * before and after the change side by side. Each side has an sku id, a name and a val text; amount
 * and payOrderId describe the top-up, status gives its state and changeTime gives when the change
 * happened. Every field is a String, so amounts and states need parsing before any arithmetic or
 * numeric comparison.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getChangeClazzDetail: an order's class change (from which course to which, the
 * top-up amount and its order, state 1 awaiting the top-up, 2 done). ChangeDetailActivity reads it.
 */
public class RespChangeDetailBean {

    private int code;
    private String message;
    private DataBean data;

    public RespChangeDetailBean() {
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
     * No constructor is declared, so Java supplies the no-argument one and every field starts
     * null.
     */
    public static class DataBean {

        private String orderId;
        /**
         * The three original* fields describe the course before the change and mirror skuId,
         * skuName and valText, which describe it after.
         */
        private String originalSkuId;
        private String originalSkuName;
        private String originalValText;
        private String skuId;
        private String skuName;
        private String valText;
        /**
         * Text, not a number: parse it before doing arithmetic, and expect the parse to fail on
         * null or empty text.
         */
        private String amount;
        private String payOrderId;
        /**
         * Held as text, so checking for state 1 or 2 means comparing with "1" or "2" through
         * equals.
         */
        private String status;
        /**
         * Stored exactly as received; no format is enforced here.
         */
        private String changeTime;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOriginalSkuId() {
            return originalSkuId;
        }

        public void setOriginalSkuId(String originalSkuId) {
            this.originalSkuId = originalSkuId;
        }

        public String getOriginalSkuName() {
            return originalSkuName;
        }

        public void setOriginalSkuName(String originalSkuName) {
            this.originalSkuName = originalSkuName;
        }

        public String getOriginalValText() {
            return originalValText;
        }

        public void setOriginalValText(String originalValText) {
            this.originalValText = originalValText;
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

        public String getValText() {
            return valText;
        }

        public void setValText(String valText) {
            this.valText = valText;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPayOrderId() {
            return payOrderId;
        }

        public void setPayOrderId(String payOrderId) {
            this.payOrderId = payOrderId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getChangeTime() {
            return changeTime;
        }

        public void setChangeTime(String changeTime) {
            this.changeTime = changeTime;
        }
    }
}
