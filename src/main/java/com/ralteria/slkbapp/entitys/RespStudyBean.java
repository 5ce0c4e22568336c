package com.ralteria.slkbapp.entitys;

/**
 * Response of isBySku and isStudySku. data is true when the user may still study the sku (read as
 * isData()).
 */
public class RespStudyBean {

    private int code;
    private String message;
    private boolean data;

    public RespStudyBean() {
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

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
