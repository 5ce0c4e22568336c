package com.ralteria.slkbapp.entitys

/**
 * 课程及会议信息实体类
 */
data class ClassCourseMeetBean(
    val code: Int,
    val `data`: ClassCourseBean.DataBean.RecordsBean,
    val message: String,
    val timestamp: String
)
