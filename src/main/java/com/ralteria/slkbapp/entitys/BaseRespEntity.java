package com.ralteria.slkbapp.entitys;

/**
 * Plain response with only a result code and message.
 */
public class BaseRespEntity {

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
