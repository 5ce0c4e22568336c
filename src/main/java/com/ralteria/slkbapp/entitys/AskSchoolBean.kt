/*
 * Pairs a section title with a list of AskSchoolRespBean school entries.
 */
package com.ralteria.slkbapp.entitys

class AskSchoolBean(
    var title:String,//入学咨询或者导入地区
    var askBeanList:List<AskSchoolRespBean.AskBean>
) {



}
