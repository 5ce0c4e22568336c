package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.getGuideListPage (guide tag list). Nothing reads its body yet.
 */
public class RespGuideBean {

    private int code;
    private String message;

    public RespGuideBean() {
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
