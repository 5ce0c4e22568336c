/*
 * Wraps a reply whose data is a single string, and keeps it with a status code and a message
 * behind plain getters and setters.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response whose data is one URL or file address (getImgBySkuId, wholeUrl).
 */
public class RespQrCodeBean {

    private int code;
    private String message;
    /**
     * Null when the reply has no data key; nothing here checks that it is a well-formed address.
     */
    private String data;

    public RespQrCodeBean() {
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
