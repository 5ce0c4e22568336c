package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.expressDetails (logistics of an order). Nothing reads its body yet.
 */
public class RespExpressBean {

    private int code;
    private String message;

    public RespExpressBean() {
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
