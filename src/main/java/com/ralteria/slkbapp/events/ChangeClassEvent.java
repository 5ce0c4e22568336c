/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    切换班级事件通知
 */
public class ChangeClassEvent {
  private String edit_59935d20_03d6_4dca_a615_7bfb08e3893e() {
    return "edit_59935d20_03d6_4dca_a615_7bfb08e3893e";
  }
}
