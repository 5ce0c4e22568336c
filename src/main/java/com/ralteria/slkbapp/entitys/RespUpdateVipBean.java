/*
 * Holds the class-upgrade order reply: a status code and message around one order object whose id,
 * sku id, amount and sign flag are all strings. The int code defaults to 0 and the order fields
 * default to null when the reply leaves them out.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of updateClazz (class upgrade order). Code 64004 means a chosen coupon has expired.
 */
public class RespUpdateVipBean {

    private int code;
    private String message;
    /**
     * Null if the reply carries no order object, so check it before reading the order fields.
     */
    private DataBean data;

    public RespUpdateVipBean() {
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
     * The upgrade order. signType "1" means a contract must be signed.
     */
    public static class DataBean {

        private String id;
        private String productSkuId;
        /**
         * The amount is kept as text; nothing here parses it or fixes its scale.
         */
        private String payAmt;
        /**
         * Compared as text, and no value other than "1" is given a meaning here.
         */
        private String signType;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProductSkuId() {
            return productSkuId;
        }

        public void setProductSkuId(String productSkuId) {
            this.productSkuId = productSkuId;
        }

        public String getPayAmt() {
            return payAmt;
        }

        public void setPayAmt(String payAmt) {
            this.payAmt = payAmt;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }
    }
}
