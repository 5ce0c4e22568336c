package com.ralteria.slkbapp.entitys;

/**
 * Plain response with only a status code and a message.
 */
public class RespBaseInfo {

    private int code;
    private String message;

    public RespBaseInfo() {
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
