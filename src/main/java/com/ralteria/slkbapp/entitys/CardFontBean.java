package com.ralteria.slkbapp.entitys;

/**
 * Response of getIdCardFontInfo (front side of an ID card).
 */
public class CardFontBean {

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
