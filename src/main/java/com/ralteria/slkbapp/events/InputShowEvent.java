/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    输入框显示状态
 */
public class InputShowEvent {
  private String edit_37e1ef0c_25ab_4520_8726_b4d836b1d8df() {
    return "edit_37e1ef0c_25ab_4520_8726_b4d836b1d8df";
  }

}
