/*
 * Wraps a status code and message around a list of DataBean entries, each holding an order id with
 * its product type and sign type as text. The list is null until set and may be empty, so a reader
 * checks both before indexing into it.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getUserNotSignOrderList: orders whose contract is not signed yet.
 */
public class SignOrderBean {

    private int code;
    private String message;
    /**
     * Held by reference: getData returns this list itself, so a caller that edits it edits the
     * bean's contents.
     */
    private List<DataBean> data;

    public SignOrderBean() {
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
     * An unsigned order. signType "1" opens the agreement screen.
     */
    public static class DataBean {

        private String id;
        private String productType;
        /**
         * Text rather than a number, so matching it needs a string comparison;
         * "1".equals(signType) gives false for null instead of throwing.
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

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }
    }
}
