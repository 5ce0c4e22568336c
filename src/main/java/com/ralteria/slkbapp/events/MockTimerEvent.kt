package com.ralteria.slkbapp.events

/**
 * 模考倒计时：每秒由 MockTakingExamTimer 发出，time 为剩余毫秒（结束时为 0）。
 */
class MockTimerEvent(val time: Long)
