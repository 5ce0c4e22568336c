/*
 * Wraps a code, a message and a plain list of strings, with no nested type, since each element is
 * already the text to show.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getKvTexts: the display texts of the chosen key values.
 */
public class RespKeyValBean {

    private int code;
    private String message;
    /**
     * Stays null until setData is called, so readers should check it before iterating.
     */
    private List<String> data;

    public RespKeyValBean() {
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
