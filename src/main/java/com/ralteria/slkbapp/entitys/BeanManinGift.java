/*
 * Holds a reply naming one order: code and message, with a Data object carrying the order id, the
 * sku id and the sku name. Its nested class is named Data rather than DataBean.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of chooseSkuNote: an order of the user that still has a gift to choose.
 */
public class BeanManinGift {

    private int code;
    private String message;
    /**
     * data stays null until set, so readers must check it before use.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The order (id) and its sku.
     */
    public static class Data {

        /**
         * id is the order's id and productSkuId is the sku's id. They are separate values and are
         * not interchangeable.
         */
        private String id;
        private String productSkuId;
        private String skuName;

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

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }
    }
}
