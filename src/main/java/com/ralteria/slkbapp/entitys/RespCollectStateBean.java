/*
 * Holds the reply to a collection check as a status code, a message and one boolean; since data is
 * primitive, a reply that lacks it reads as false, the same as not collected.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of isSkuCollection: data is whether the user has collected the course.
 */
public class RespCollectStateBean {

    private int code;
    private String message;
    private boolean data;

    public RespCollectStateBean() {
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

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
