package com.ralteria.slkbapp.events

/**
 * 答题卡上点中的题：position 为题号（examNo，从 1 开始），模考页据此翻到该题。
 */
class MockAnswerCardSelectEvent(val position: Int)
