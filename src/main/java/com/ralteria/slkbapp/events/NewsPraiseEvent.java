package com.ralteria.slkbapp.events;

/**
 * funcation:    点赞事件
 */

public class NewsPraiseEvent {
}
