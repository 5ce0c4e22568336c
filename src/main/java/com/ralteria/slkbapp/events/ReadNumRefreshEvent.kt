package com.ralteria.slkbapp.events

/**
 * 资讯阅读数刷新事件：详情页取到某条资讯（id）的阅读总数 readTotal 后发出，资讯列表据此更新那一行。
 */
class ReadNumRefreshEvent(var readTotal: String?, var id: String?)
