package com.ralteria.slkbapp.events

/**
 * 修改到期弹窗状态的 ids
 */
class UpdateExpirePopStatusEvent(
    var ids:String
)
