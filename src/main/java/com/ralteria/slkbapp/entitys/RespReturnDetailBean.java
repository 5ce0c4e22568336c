package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.cancelOrderReturnApply and getOrderReturnApplyDetail. Nothing reads its
 * body yet.
 */
public class RespReturnDetailBean {

    private int code;
    private String message;

    public RespReturnDetailBean() {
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
