package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.getLesperiodAndDoc (live explanation and documents of a mock paper).
 * Nothing reads its body yet.
 */
public class RespMockLesperiodBean {

    private int code;
    private String message;

    public RespMockLesperiodBean() {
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
