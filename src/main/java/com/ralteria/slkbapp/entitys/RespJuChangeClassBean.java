/*
 * Wraps a code and a message around a single DataBean rather than a list. That DataBean holds a
 * numeric flag and an amount string. The two inner fields are set independently, and nothing here
 * checks that amount is only present for the flag value it belongs to.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.jugeChangeClazz: whether and how a class can be changed.
 */
public class RespJuChangeClassBean {

    private int code;
    private String message;
    private DataBean data;

    public RespJuChangeClassBean() {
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
     * flag is 1, 2 or 3; amount is shown only for flag 1.
     */
    public static class DataBean {

        /**
         * As a primitive int the flag reads 0 when never set, which lies outside 1 to 3, so an
         * unset DataBean can be told apart from every documented case.
         */
        private int flag;
        /**
         * The amount is kept as a string, so any arithmetic or comparison on it needs parsing
         * first.
         */
        private String amount;

        public DataBean() {
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
