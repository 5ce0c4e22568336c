/*
 * Holds a response envelope (code, message, path and timestamp) around a paged Data block whose
 * records list carries the entries; the nested classes only hold values.
 */
package com.ralteria.slkbapp.entitys

data class FeedBackBean(
    var code: Int,
    var `data`: Data,
    var extra: Extra,
    var message: String,
    var path: String,
    var timestamp: String
) {
    /**
     * Paging counts such as current, pages and total are kept as strings, not numbers.
     */
    data class Data(
        var current: String,
        var pages: String,
        var records: List<Record>,
        var searchCount: String,
        var size: String,
        var total: String
    ) {
        /**
         * Only content and nickname default to empty strings, so every other field must be
         * supplied when a Record is built.
         */
        data class Record(
            var content: String = "",
            var delFlag: String,
            var headPhoto: String,
            var id: String,
            var insertBy: String,
            var insertDate: String,
            var lastUpdateBy: String,
            var lastUpdateDate: String,
            var nickname: String="",
            var sortNum: String,
            var version: String
        )
    }

    /**
     * Extra declares no properties, so it carries no values.
     */
    class Extra
}
