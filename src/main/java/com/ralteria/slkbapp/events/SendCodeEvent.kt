package com.ralteria.slkbapp.events

/**
 * 显示验证码事件
 */
class SendCodeEvent {

}
