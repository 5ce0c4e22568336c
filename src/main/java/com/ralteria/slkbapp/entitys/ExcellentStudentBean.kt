/*
 * Nested data classes model a paged response: the outer bean carries a status code, message, path
 * and timestamp; its Data holds paging counts as strings plus a list of Record rows; Extra has no
 * members.
 */
package com.ralteria.slkbapp.entitys

data class ExcellentStudentBean(
    var code: Int,
    var `data`: Data,
    var extra: Extra,
    var message: String,
    var path: String,
    var timestamp: String
) {
    data class Data(
        var current: String,
        var pages: String,
        var records: List<Record>,
        var searchCount: Boolean,
        var size: String,
        var total: String
    ) {
        /**
         * Every property defaults to an empty string, so a Record can be built with no arguments
         * or with only some named ones.
         */
        data class Record(
            var admission: String = "",
            var course: String = "",
            var delFlag: String = "",
            var headPhoto: String = "",
            var id: String = "",
            var insertBy: String = "",
            var insertDate: String = "",
            var lastUpdateBy: String = "",
            var lastUpdateDate: String = "",
            var major: String = "",
            var name: String = "",
            var score: String = "",
            var sortNum: String = "",
            var undergraduate: String = "",
            var version: String = ""
        )
    }

    class Extra
}
