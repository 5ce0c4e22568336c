/*
 * Nested data classes model a paged reply: an envelope with code, message, path and timestamp
 * wraps a Data page of counters and a Record list, plus an empty Extra.
 */
package com.ralteria.slkbapp.entitys

data class TeacherCommentBean(
    var code: Int,
    var data: Data,
    var extra: Extra,
    var message: String,
    var path: String,
    var timestamp: String
) {

    /**
     * Every paging counter here is a String, so numeric use needs conversion first.
     */
    data class Data(
        var current: String,
        var pages: String,
        var records: List<Record>,
        var searchCount: String,
        var size: String,
        var total: String
    ) {

        data class Record(
            var content: String,
            var delFlag: String,
            var headPhoto: String,
            var id: String,
            var insertBy: String,
            var insertDate: String,
            var lastUpdateBy: String,
            var lastUpdateDate: String,
            var nickname: String,
            var remarks: String,
            var sortNum: String,
            var teacherId: String,
            var version: String
        )
    }

    class Extra
}
