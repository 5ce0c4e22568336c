package com.ralteria.slkbapp.entitys;

/**
 * Response of getSignStatusByUserId and doSignRecord. No caller reads more than code and message.
 */
public class RespSignStatusBean {

    private int code;
    private String message;

    public RespSignStatusBean() {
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
