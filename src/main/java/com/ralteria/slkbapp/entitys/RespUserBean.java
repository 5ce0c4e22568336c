/*
 * Carries a reply with a status code, a message and a nested DataBean that describes one user. All
 * values are plain fields set through setters after the no-argument constructor. The nested
 * profile fields are Strings except isAgree, so numeric codes and dates arrive unparsed and each
 * reader converts them itself. An absent String value stays null, while an absent isAgree stays 0.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getUser. data is the logged-in user that App keeps and that is stored as JSON under
 * "user".
 */
public class RespUserBean {

    /**
     * Defaults to 0 when never set, so 0 does not tell an unset code from one the server sent as
     * 0.
     */
    private int code;
    private String message;
    /**
     * Null until set; getData returns this same reference, so changes made through it show
     * wherever the object is held.
     */
    private DataBean data;

    public RespUserBean() {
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
     * The logged-in user. Profile codes (sex, education, courseBase, maritalStatus, workStatus) are
     * numeric strings; isAgree is 1 once the user has agreed to the terms.
     */
    public static class DataBean {

        /**
         * The id is kept as text, so it is not limited to an int or long range and is compared
         * with equals.
         */
        private String id;
        private String nickname;
        private String photoUrl;
        private String phone;
        private String unionId;
        private String tag;
        private String realname;
        /**
         * sex, education, courseBase, maritalStatus and workStatus hold codes as text, so a test
         * needs equals against the code string, for example "1".equals(sex), which also gives
         * false on null rather than throwing.
         */
        private String sex;
        /**
         * Stored in whatever form it arrives; it is neither checked nor parsed here.
         */
        private String birthday;
        private String city;
        private String education;
        private String courseBase;
        private String maritalStatus;
        private String workStatus;
        private String electPhoto;
        /**
         * Reads as a count but is text, so arithmetic on it needs a parse, and Integer.parseInt
         * throws NumberFormatException on null, empty or non-numeric input.
         */
        private String registerDays;
        /**
         * Kept unparsed; any formatting or date comparison happens in the reader.
         */
        private String insertDate;
        /**
         * Unlike the other fields this is an int, so when it is absent it reads as 0 rather than
         * null, which cannot be told apart from an explicit 0.
         */
        private int isAgree;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getCourseBase() {
            return courseBase;
        }

        public void setCourseBase(String courseBase) {
            this.courseBase = courseBase;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public String getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(String workStatus) {
            this.workStatus = workStatus;
        }

        public String getElectPhoto() {
            return electPhoto;
        }

        public void setElectPhoto(String electPhoto) {
            this.electPhoto = electPhoto;
        }

        public String getRegisterDays() {
            return registerDays;
        }

        public void setRegisterDays(String registerDays) {
            this.registerDays = registerDays;
        }

        public String getInsertDate() {
            return insertDate;
        }

        public void setInsertDate(String insertDate) {
            this.insertDate = insertDate;
        }

        public int getIsAgree() {
            return isAgree;
        }

        public void setIsAgree(int isAgree) {
            // There is no range check, so any int is stored, and a value other than 0 or 1 passes
            // through unchanged.
            this.isAgree = isAgree;
        }
    }
}
