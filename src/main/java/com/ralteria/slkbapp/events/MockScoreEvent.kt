package com.ralteria.slkbapp.events

/**
 * 开始主观题自评：position 为第一道需要评分的题在答题列表中的下标（从 0 开始）。
 */
class MockScoreEvent(val position: Int)
