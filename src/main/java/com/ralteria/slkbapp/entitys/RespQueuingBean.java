/*
 * Wraps a reply whose data is one boolean, with a status code and a message beside it.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.getSkuForInteract and getUserRobWebResult: data is the yes/no answer.
 */
public class RespQueuingBean {

    private int code;
    private String message;
    /**
     * A primitive boolean, so a missing data key reads as false, the same as an explicit no; check
     * code first to tell the two apart.
     */
    private boolean data;

    public RespQueuingBean() {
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
