package com.ralteria.slkbapp.events

/// <summary>
/// 取消 退款单操作 event
/// </summary>
class CancelRefundEvent
