package com.ralteria.slkbapp.events

/**
 * 微信订阅消息授权返回：带回用户的 openId，学习提醒页据此发送订阅消息。
 */
class WeChatLearningEvent(val openId: String?)
