/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    mocktest 刷新事件
 */
public class SendMockEvent {
  private String edit_d5a32f9a_9029_4210_8e30_e3ab6abbd904() {
    return "edit_d5a32f9a_9029_4210_8e30_e3ab6abbd904";
  }
}
