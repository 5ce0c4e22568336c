/*
 * Groups downloaded lessons under two flags, check and select, together with the lesson list. The
 * full constructor stores the given list itself rather than a copy, so later changes to that list
 * show through getDataList.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * A downloaded course group with its lessons, used by the offline lists.
 */
public class MyCourseBean {

    /**
     * check and select are separate flags. Nothing here keeps them consistent with the select
     * flags of the lessons in dataList.
     */
    private boolean check;
    private boolean select;
    private List<MyCourseLessonBean> dataList;

    public MyCourseBean() {
    }

    public MyCourseBean(boolean check, boolean select, List<MyCourseLessonBean> dataList) {
        this.check = check;
        this.select = select;
        this.dataList = dataList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<MyCourseLessonBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyCourseLessonBean> dataList) {
        this.dataList = dataList;
    }
}
