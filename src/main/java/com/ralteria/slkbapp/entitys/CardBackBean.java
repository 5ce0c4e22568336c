package com.ralteria.slkbapp.entitys;

/**
 * Response of getIdCardBackInfo (back side of an ID card).
 */
public class CardBackBean {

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
