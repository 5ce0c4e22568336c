package com.ralteria.slkbapp.entitys;

/**
 * Response of getContinuousByDay: the streak length, in days, after a make-up check-in.
 */
public class ContinuousBean {

    private int code;
    private String message;
    private String data;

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
