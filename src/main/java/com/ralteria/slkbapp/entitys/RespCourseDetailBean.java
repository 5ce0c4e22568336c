package com.ralteria.slkbapp.entitys;

/**
 * One course in RespHomeBean.ListClassBean.list. No caller reads any field of it.
 */
public class RespCourseDetailBean {

    public RespCourseDetailBean() {
    }
}
