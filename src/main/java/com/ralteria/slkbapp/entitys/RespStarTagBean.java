package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listEvaluateTagByType: the rating tags for a star value.
 */
public class RespStarTagBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public RespStarTagBean() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One rating tag. Callers only hold these in a list, so no field is read yet.
     */
    public static class DataBean {

        public DataBean() {
        }
    }
}
