package com.ralteria.slkbapp.entitys;

/**
 * Response of wechatLogin: the tokens of the user the WeChat account is bound to, or, when it is
 * bound to none, only its unionId (a phone is bound to it next).
 */
public class RespWeChatCodeBean {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The login tokens, or only unionId when the WeChat account is bound to no user. */
    public static class DataBean extends RespSmsLoginBean.DataBean {

        private String unionId;

        public String getUnionId() {
            return unionId;
        }
    }
}
