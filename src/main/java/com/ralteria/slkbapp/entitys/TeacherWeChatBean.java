/*
 * Wraps a status code and message around one DataBean with two text values, a contact number and
 * an image URL, set through setters after the no-argument constructor. data stays null when
 * absent, so a reader checks it before calling getWechatNo or getImgUrl.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getLinkTeacherBySkuId: the class teacher's WeChat contact.
 */
public class TeacherWeChatBean {

    private int code;
    private String message;
    private DataBean data;

    public TeacherWeChatBean() {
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * WeChat number and QR code image of the teacher.
     */
    public static class DataBean {

        private String wechatNo;
        /**
         * A URL string handed as is to whatever loads the image; nothing here checks that it is
         * well formed.
         */
        private String imgUrl;

        public DataBean() {
        }

        public String getWechatNo() {
            return wechatNo;
        }

        public void setWechatNo(String wechatNo) {
            this.wechatNo = wechatNo;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
