/*
 * Holds a response envelope of an int code, a message string and a list of tags, whose elements
 * are the DataBean type declared in RespMainTagBean rather than a type of its own.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getGuideListPage: the exam-goal tags under a parent tag.
 */
public class RespGuideBean {

    private int code;
    private String message;
    /**
     * Because the element type is shared, adding or renaming a field in RespMainTagBean.DataBean
     * changes these elements too.
     */
    private List<RespMainTagBean.DataBean> data;

    public RespGuideBean() {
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

    public List<RespMainTagBean.DataBean> getData() {
        return data;
    }

    public void setData(List<RespMainTagBean.DataBean> data) {
        this.data = data;
    }
}
