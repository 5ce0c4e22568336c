package com.ralteria.slkbapp.events

import com.ralteria.slkbapp.entitys.JsBridgeBean

// webview js调用native执行
class JsBridgeEvent(var jsBridgeBean: JsBridgeBean)
