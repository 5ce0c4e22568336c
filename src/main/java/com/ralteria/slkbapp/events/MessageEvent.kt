package com.ralteria.slkbapp.events

/**
 * 通用消息：type 区分来源（200 微信授权；50–53 主页各标签可见），code 是结果，data 是附带的文字
 * （授权码或提示）。
 */
class MessageEvent(val type: Int, val code: Int, val data: String?)
