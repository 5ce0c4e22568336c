/*
 * Models an envelope of code, message and timestamp around one nested Data record.
 */
package com.ralteria.slkbapp.entitys

data class PaperAnswerBean(
    var code: Int,
    var `data`: Data,
    var message: String,
    var timestamp: String
) {
    /**
     * Every field here, dates included, is held as a plain String.
     */
    data class Data(
        var delFlag: String,
        var insertBy: String,
        var insertDate: String,
        var lastUpdateBy: String,
        var lastUpdateDate: String,
        var profession: String,
        var quality: String,
        var regionType: String,
        var userId: String
    )
}
