/*
 * Holds a code, a message and a list of tags, each carrying an id and a tagName, both strings. Its
 * nested DataBean is also the element type of RespGuideBean's list, so this one class defines the
 * tag shape for both responses.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getTagTreeListById: the exam tags of the home page.
 */
public class RespMainTagBean {

    private int code;
    private String message;
    /**
     * Null until setData is called; an empty list means the response had no tags.
     */
    private List<DataBean> data;

    public RespMainTagBean() {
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
     * One tag.
     */
    public static class DataBean {

        /**
         * Both tag fields are strings; editing this class reshapes RespGuideBean's elements as
         * well.
         */
        private String id;
        private String tagName;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
