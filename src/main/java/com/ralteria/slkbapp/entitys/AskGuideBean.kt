/*
 * Groups selectable answer options under a titled guide entry with an image id; each option's
 * check flag is mutable.
 */
package com.ralteria.slkbapp.entitys

class AskGuideBean(
    var imageId:Int,//入学咨询
    var title:String,//学生资助，导入地区
    var askBeanList:List<AskBean>
) {

    class AskBean(
        var check:Boolean,//用户标记选中状态
        var options:String,
        var content:String,//内容
        var regionType:String="0"//区域类型（0导入区域；1省、市、区、县(code)）
    )
}
