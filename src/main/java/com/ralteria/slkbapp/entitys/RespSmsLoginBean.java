/*
 * Holds a decoded login or token-refresh reply: an int status code, a message, and a nested object
 * carrying three token strings. Instances start empty through the no-argument constructors and are
 * filled through the setters, so a reply without a data object leaves getData returning null.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of the login endpoints (smscode, smsLogin, phonePwd) and of the token refresh.
 */
public class RespSmsLoginBean {

    /**
     * Stays 0 when the reply carries no code, since an int field cannot be null.
     */
    private int code;
    private String message;
    /**
     * Null until setData is called, so check it before reading any token.
     */
    private DataBean data;

    public RespSmsLoginBean() {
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

    /**
     * The tokens issued at login. Field names are the snake_case JSON keys.
     */
    public static class DataBean {

        private String access_token;
        private String refresh_token;
        private String cc_token;

        public DataBean() {
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public String getCc_token() {
            return cc_token;
        }

        public void setCc_token(String cc_token) {
            this.cc_token = cc_token;
        }
    }
}
