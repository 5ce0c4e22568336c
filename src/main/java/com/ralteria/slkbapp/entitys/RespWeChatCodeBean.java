package com.ralteria.slkbapp.entitys;

/**
 * Response of wechatLogin. No caller reads more than code and message.
 */
public class RespWeChatCodeBean {

    private int code;
    private String message;

    public RespWeChatCodeBean() {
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
