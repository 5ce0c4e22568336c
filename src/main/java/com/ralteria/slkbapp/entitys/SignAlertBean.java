package com.ralteria.slkbapp.entitys;

/**
 * Response of getWorkFormRefundByOrderId and getUserWorkFormRefundByOrderId. No caller reads more
 * than code and message.
 */
public class SignAlertBean {

    private int code;
    private String message;

    public SignAlertBean() {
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
