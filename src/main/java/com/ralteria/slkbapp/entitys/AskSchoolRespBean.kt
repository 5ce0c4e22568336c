/*
 * Models the school query response: code, message and timestamp wrap a DataBean that splits
 * schools into recommended and other lists.
 */
package com.ralteria.slkbapp.entitys

class AskSchoolRespBean(
    var code:String,
    var message:String,
    var data:DataBean,
    var timestamp:String
) {

    class DataBean(
        var otherList:List<AskBean>,
        var recommendList:List<AskBean>
    ){

    }

    /**
     * Every field has a default, so an entry can be built with no arguments; quality then defaults
     * to "0".
     */
    class AskBean(
        var delFlag:String="",
        var id:String="",
        var insertDate:String="",
        var lastUpdateDate:String="",
        var local:String="",
        var name:String="",
        var quality:String="0",//双高校 2，高职专科 0，中职校 1
        var qualityName:String="",//质量等级名称
        var region:String="",//地区中文名称
        var regionType:String=""//地区code
    ) {}
}
