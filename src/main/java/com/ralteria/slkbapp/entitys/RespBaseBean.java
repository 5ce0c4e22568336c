package com.ralteria.slkbapp.entitys;

/**
 * Response of submitEvaluate. No caller reads it beyond the status fields.
 */
public class RespBaseBean {

    private int code;
    private String message;

    public RespBaseBean() {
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
