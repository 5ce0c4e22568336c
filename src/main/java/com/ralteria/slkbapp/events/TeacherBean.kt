/*
 * Holds one teacher record inside a response envelope. TeacherBean wraps a status code, message,
 * path and timestamp around a Data profile, and each Data nests a list of Tag entries.
 * TeacherBean, Data and Tag are data classes, so equality and copy cover every constructor field,
 * including the tag list.
 */
package com.ralteria.slkbapp.events

data class TeacherBean(
    var code: Int,
    var `data`: Data,
    var extra: Extra,
    var message: String,
    var path: String,
    var timestamp: String
) {
    /**
     * Only dataState, delFlag, introduction, lableName, teacherNickname and videoParsingOld have
     * defaults, so every other field must be supplied when a Data is constructed.
     */
    data class Data(
        var dataState: Int = 1,
        var delFlag: Int = 1,
        var endDate: String,
        var headPhoto: String,
        var id: String,
        var insertBy: String,
        var insertDate: String,
        var introduction: String = "",
        var lableId: String,
        var lableName: String = "",
        var lastUpdateBy: String,
        var lastUpdateDate: String,
        var password: String,
        var phone: String,
        var photo: String,
        var realname: String,
        var remarks: String,
        var sendWord: String,
        var sortNum: String,
        var startDate: String,
        var tagList: List<Tag>,
        var teacherId: String,
        var videoImg: String,
        var teacherNickname: String = "",
        var userType: String,
        var videoParsingOld: String = "",
        var version: String,
    ) {
        /**
         * Every Tag field is a String, so score and sortNum must be converted before any numeric
         * comparison or sort.
         */
        data class Tag(
            var delFlag: String,
            var id: String,
            var insertBy: String,
            var insertDate: String,
            var lastUpdateBy: String,
            var lastUpdateDate: String,
            var remarks: String,
            var score: String,
            var sortNum: String,
            var tagText: String,
            var teacherId: String,
            var userId: String,
            var version: String,
        )
    }

    /**
     * Extra declares no members, so it carries no values.
     */
    class Extra
}
