/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    提示确定
 */
public class MockSubmitEvent {
  private String edit_54ab1679_683c_4e54_8f90_80dc4fd91e46() {
    return "edit_54ab1679_683c_4e54_8f90_80dc4fd91e46";
  }
}
