/*
 * Holds the teacher-info reply: a status code and message around one object with two name strings
 * and a photo link. All three are plain strings that stay null when the reply leaves them out, so
 * a caller showing a name or loading the photo must allow for null.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getTeacherInfoById.
 */
public class RespTeacherBean {

    /**
     * Stays 0 when the reply has no code.
     */
    private int code;
    private String message;
    /**
     * Null if the reply carries no teacher object.
     */
    private DataBean data;

    public RespTeacherBean() {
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
     * The teacher's names and photo.
     */
    public static class DataBean {

        private String nickname;
        private String trueName;
        private String photoUrl;

        public DataBean() {
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
