package com.ralteria.slkbapp.entitys;

/**
 * Mini-class notice state or remaining interaction count; data is a string code or number.
 */
public class MiniClazzNoticeBean {

    private int code;
    private String message;
    private String data;

    public MiniClazzNoticeBean() {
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
