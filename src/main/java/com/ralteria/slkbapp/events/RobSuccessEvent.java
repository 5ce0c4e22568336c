/*
 * Holds no state and has no public members, so only the type itself matters.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    抢练习成功编辑通知
 */
public class RobSuccessEvent {
    private String edit_6f32666d_9389_4d79_bb81_a5523a7ce004() {
    return "edit_6f32666d_9389_4d79_bb81_a5523a7ce004";
}
}
