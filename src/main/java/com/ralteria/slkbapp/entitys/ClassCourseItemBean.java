/*
 * Wraps the lesson list of a single course in the shared code and message response form.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listUserCourseLespByCourseId: the lessons of one course.
 */
public class ClassCourseItemBean {

    private int code;
    private String message;
    /**
     * Holds the same ListLesperiodBean type as ClassCourseBean's records, so it can be assigned to
     * a record's listLesperiod directly.
     */
    private List<ListLesperiodBean> data;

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

    public List<ListLesperiodBean> getData() {
        return data;
    }

    public void setData(List<ListLesperiodBean> data) {
        this.data = data;
    }
}
