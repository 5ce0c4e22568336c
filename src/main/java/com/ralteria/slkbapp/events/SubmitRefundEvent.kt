package com.ralteria.slkbapp.events

/// <summary>
/// 提交 退款单 **************************************************
/// 生成 退款单操作 event
/// </summary>
class SubmitRefundEvent
