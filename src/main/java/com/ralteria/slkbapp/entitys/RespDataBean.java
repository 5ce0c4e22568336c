package com.ralteria.slkbapp.entitys;

/**
 * Response whose data is a single string, e.g. the report id returned by saveUserExamPaper.
 */
public class RespDataBean {

    private int code;
    private String message;
    private String data;

    public RespDataBean() {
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
