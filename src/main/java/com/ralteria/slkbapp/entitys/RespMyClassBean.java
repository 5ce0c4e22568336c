package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.mySkuList (my classes). Nothing reads its body yet.
 */
public class RespMyClassBean {

    private int code;
    private String message;

    public RespMyClassBean() {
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
