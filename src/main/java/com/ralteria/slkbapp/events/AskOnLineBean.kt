/*
 * Models a paged response whose Data wraps paging counts and a list of Record entries.
 */
package com.ralteria.slkbapp.events

data class AskOnLineBean(
    var code: Int,
    var data: Data,
    var message: String,
    var timestamp: String
) {
    /**
     * Paging counts are held as strings, not numbers.
     */
    data class Data(
        var current: String,
        var pages: String,
        var records: List<Record>,
        var searchCount: Boolean,
        var size: String,
        var total: String
    ) {
        /**
         * All fields have defaults, so Record() needs no arguments; sex defaults to 1.
         */
        data class Record(
            var delFlag: String = "",
            var id: String = "",
            var insertDate: String = "",
            var lastUpdateDate: String = "",
            var name: String = "",
            var schoolId: String = "",
            var sex: Int = 1
        )
    }
}
