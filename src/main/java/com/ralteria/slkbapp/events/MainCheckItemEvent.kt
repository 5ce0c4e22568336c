package com.ralteria.slkbapp.events

/**
 * 让主页切换到第 position 个标签（0 首页、1 习题、2 班级、3 我的）。
 */
class MainCheckItemEvent(val position: Int)
