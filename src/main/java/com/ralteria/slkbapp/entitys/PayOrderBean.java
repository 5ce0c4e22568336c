/*
 * Holds one response envelope of a numeric code, a message and a list of order id strings, each
 * set and read through plain accessors with no checks.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Unpaid balance (tail money) orders of a sku; data holds order ids.
 */
public class PayOrderBean {

    private int code;
    private String message;
    /**
     * Null until set, and setData keeps the given list itself, so callers check for null before
     * iterating.
     */
    private List<String> data;

    public PayOrderBean() {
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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
