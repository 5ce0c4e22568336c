package com.ralteria.slkbapp.entitys;

/**
 * Response of saveOrder and saveActivityOrder. Code 64004 means a chosen coupon has expired.
 */
public class RespSaveOrderBean {

    private int code;
    private String message;
    private DataBean data;

    public RespSaveOrderBean() {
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
     * The saved order: its id and the amount to pay, passed on to the pay screen.
     */
    public static class DataBean {

        private String id;
        private String payAmt;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPayAmt() {
            return payAmt;
        }

        public void setPayAmt(String payAmt) {
            this.payAmt = payAmt;
        }
    }
}
