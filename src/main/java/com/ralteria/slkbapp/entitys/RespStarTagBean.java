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
     * One rating tag: its id (sent back with the rating) and its text.
     */
    public static class DataBean {

        private String id;
        private String name;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
