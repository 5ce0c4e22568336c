package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.getListPageStar (course ratings by star). Nothing reads its body yet.
 */
public class RespCommentStarBean {

    private int code;
    private String message;

    public RespCommentStarBean() {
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
