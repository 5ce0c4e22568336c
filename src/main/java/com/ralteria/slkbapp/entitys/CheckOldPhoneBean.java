package com.ralteria.slkbapp.entitys;

/**
 * Response of checkOldPhone; extra carries the sign needed to change the phone number.
 */
public class CheckOldPhoneBean {

    private int code;
    private String message;
    private ExtraBean extra;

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
     * Extra payload of the old-phone check.
     */
    public static class ExtraBean {

        private String oldSign;

        public String getOldSign() {
            return oldSign;
        }

        public void setOldSign(String oldSign) {
            this.oldSign = oldSign;
        }
    }
}
