package com.ralteria.slkbapp.entitys;

/**
 * Response of checkPhoneCodeForPwd. The token for setting a new password comes in extra, not in
 * data.
 */
public class RespSetPsdCodeBean {

    private int code;
    private String message;
    private ExtraBean extra;

    public RespSetPsdCodeBean() {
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

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * Carries the short-lived token that the password screens send with the new password.
     */
    public static class ExtraBean {

        private String stsToken;

        public ExtraBean() {
        }

        public String getStsToken() {
            return stsToken;
        }

        public void setStsToken(String stsToken) {
            this.stsToken = stsToken;
        }
    }
}
