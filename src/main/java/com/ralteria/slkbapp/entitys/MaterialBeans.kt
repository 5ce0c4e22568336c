/*
 * Mutable data classes mirroring a nested response: a wrapper with status code, message and
 * timestamp holds a list of Data entries, each owning its own list of SkuTeacherMaterial items.
 */
package com.ralteria.slkbapp.entitys

data class MaterialBeans(
    var code: Int,
    var `data`: List<Data>,
    var message: String,
    var timestamp: String
) {
    /**
     * Every field is a String except isExpand and the material list, so any numbers or dates
     * arrive as text.
     */
    data class Data(
        var appointmentFlag: String,
        var categoryId: String,
        var courseType: String,
        var delFlag: String,
        var examType: String,
        var id: String,
        var insertBy: String,
        var insertDate: String,
        var lastUpdateBy: String,
        var lastUpdateDate: String,
        var name: String,
        var remarks: String,
        var isExpand:Boolean,
        var skuTeacherMaterialList: List<SkuTeacherMaterial>,
        var sortNum: String,
        var summary: String,
        var version: String
    ) {
        /**
         * One named material with a url, tied to its parent entry through courseId.
         */
        data class SkuTeacherMaterial(
            var courseId: String,
            var delFlag: String,
            var id: String,
            var insertBy: String,
            var insertDate: String,
            var lastUpdateBy: String,
            var lastUpdateDate: String,
            var name: String,
            var url: String,
            var version: String
        )
    }
}
