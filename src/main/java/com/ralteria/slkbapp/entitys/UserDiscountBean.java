package com.ralteria.slkbapp.entitys;

/**
 * Response of getListPage (coupon list, three-argument form). No caller reads more than code and
 * message.
 */
public class UserDiscountBean {

    private int code;
    private String message;

    public UserDiscountBean() {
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
