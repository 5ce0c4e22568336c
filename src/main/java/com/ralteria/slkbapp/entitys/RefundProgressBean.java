package com.ralteria.slkbapp.entitys;

/**
 * Response of getRefundProgress. No caller reads it beyond the status fields.
 */
public class RefundProgressBean {

    private int code;
    private String message;

    public RefundProgressBean() {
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
}
