/*
 * Models a paged response envelope listing teachers: a status code, message, path and timestamp
 * wrap a Data page whose records each describe one teacher profile with its tags. All types are
 * mutable holders with no behaviour of their own.
 */
package com.ralteria.slkbapp.entitys

/**
 * As a data class, equality, hashCode and copy cover all six constructor properties.
 */
data class TeacherTeamBean (
    var code: Int,
    var `data`: Data,
    var extra: Extra,
    var message: String,
    var path: String,
    var timestamp: String,
) {
    /**
     * Paging counters are typed as String rather than numbers, so callers must parse them before
     * doing arithmetic.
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
         * Only dataState, delFlag, id, teacherId and teacherNickname have defaults; every other
         * property must be passed when constructing a Record.
         */
        data class Record(
            var dataState: Int = 1,
            var delFlag: Int = 1,
            var headPhoto: String,
            var id: String = "",
            var insertBy: String,
            var insertDate: String,
            var lableName: String,
            var lastUpdateBy: String,
            var lastUpdateDate: String,
            var phone: String,
            var photo: String,
            var realname: String,
            var remarks: String,
            var sendWord: String,
            var sortNum: String,
            var tagList: List<TagBean>,
            var teacherId: String = "",
            var teacherNickname: String = "",
            var userType: String,
            var version: String,
        ) {
            /**
             * TagBean is a plain class, so two tags with identical fields are not equal and
             * toString lists no fields; tagText defaults to an empty string.
             */
            class TagBean(
                var version: String,
                var id: String,
                var insertBy: String,
                var insertDate: String,
                var lastUpdateBy: String,
                var lastUpdateDate: String,
                var remarks: String,
                var tagText :String ="",
                var teacherId: String
            )
        }
    }

    /**
     * Extra declares no properties, so it holds no values.
     */
    class Extra
}
