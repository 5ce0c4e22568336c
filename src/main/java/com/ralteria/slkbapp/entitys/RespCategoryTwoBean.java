package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getSpuCategory(pid) and listExamDateByTagId. ChooseExamTimeActivity reads data: the
 * exam dates of the user's exam goal.
 */
public class RespCategoryTwoBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public RespCategoryTwoBean() {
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
     * One exam date: name is what the picker shows; examDate is "yyyy-MM" (a month) or
     * "yyyy-MM-dd" (a day).
     */
    public static class DataBean {
        private String id;
        private String name;
        private String examDate;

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

        public String getExamDate() {
            return examDate;
        }

        public void setExamDate(String examDate) {
            this.examDate = examDate;
        }
    }
}
