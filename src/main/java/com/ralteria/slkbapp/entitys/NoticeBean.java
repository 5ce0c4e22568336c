/*
 * A status code, a message and a list of notices, each holding one content string. The list is
 * returned by reference and is null until set.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Class notices of a sku.
 */
public class NoticeBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public NoticeBean() {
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
     * One notice; the content is HTML.
     */
    public static class DataBean {

        /**
         * Stored raw, as given. Any rendering or escaping of the markup has to be done by the code
         * that displays it.
         */
        private String noticeContent;

        public DataBean() {
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }
    }
}
