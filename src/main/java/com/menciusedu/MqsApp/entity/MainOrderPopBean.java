package com.menciusedu.MqsApp.entity;

import java.util.List;

/**
 * Unpaid balance orders of the user (getUserNotPayActivityTailList); the home screen only checks
 * whether the list is empty.
 */
public class MainOrderPopBean {

    private int code;
    private String message;
    private List<Object> data;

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

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
