package com.ralteria.slkbapp.entitys;

/**
 * Response of setGiveawayOptional and saveUserExamTopic. Only code and message are read.
 */
public class RespStateBean {

    private int code;
    private String message;

    public RespStateBean() {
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
