/*
 * Carries a status code, a message and a list of DataBean, each holding one content string. The
 * accessors store and return fields as they are, so the list is null until set and is shared with
 * the caller rather than copied.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Knowledge points of an exam paper, shown as tags in the mock exam report.
 */
public class KnowledgesBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public KnowledgesBean() {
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
     * One knowledge point.
     */
    public static class DataBean {

        /**
         * The display text of the point; it is null when the source leaves it out.
         */
        private String content;

        public DataBean() {
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
