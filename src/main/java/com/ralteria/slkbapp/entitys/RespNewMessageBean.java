/*
 * Holds the decoded unread-messages response: a code, a message and one boolean flag.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.exitNewMsgInbox: data is true when there are unread messages.
 */
public class RespNewMessageBean {

    private int code;
    private String message;
    /**
     * A primitive boolean, so a missing data field reads as false, the same as no unread messages.
     */
    private boolean data;

    public RespNewMessageBean() {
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
