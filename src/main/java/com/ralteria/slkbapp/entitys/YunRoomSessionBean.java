package com.ralteria.slkbapp.entitys;

/**
 * A room session response as named in MockExamSignActivity's lifecycle binding. The endpoint there
 * (yunCreateSessionid) is declared to return CcSessionBean; no field is read.
 */
public class YunRoomSessionBean {

    private int code;
    private String message;

    public YunRoomSessionBean() {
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
