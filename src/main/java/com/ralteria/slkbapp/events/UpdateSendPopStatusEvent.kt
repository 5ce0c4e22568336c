package com.ralteria.slkbapp.events

/**
 * 修改发送弹窗状态的 ids
 */
class UpdateSendPopStatusEvent(
    var ids:String
)
