/*
 * Carries only the status code and message of the refund info reply, so callers can read nothing
 * beyond those two values.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getWorkFormRefundInfoByOrderId.
 */
public class IdCardBean {

    private int code;
    private String message;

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
