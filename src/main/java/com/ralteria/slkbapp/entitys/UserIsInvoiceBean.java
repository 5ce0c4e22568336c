/*
 * Wraps a status code and message around a DataBean with one int flag, all filled through setters
 * after the no-argument constructors.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getUserIsInvoice.
 */
public class UserIsInvoiceBean {

    private int code;
    private String message;
    private DataBean data;

    public UserIsInvoiceBean() {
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
     * invoiceFlag 2 means the user may apply for an invoice.
     */
    public static class DataBean {

        /**
         * Defaults to 0 when absent, which is not 2, so an unset flag never reads as permission to
         * apply; no other value is given a meaning here.
         */
        private int invoiceFlag;

        public DataBean() {
        }

        public int getInvoiceFlag() {
            return invoiceFlag;
        }

        public void setInvoiceFlag(int invoiceFlag) {
            this.invoiceFlag = invoiceFlag;
        }
    }
}
