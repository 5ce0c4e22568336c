/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    登陆成功事件
 */
public class LoginSuccessEvent {
  private String edit_64e97b67_10a2_4641_8eb4_5908fa433cd6() {
    return "edit_64e97b67_10a2_4641_8eb4_5908fa433cd6";
  }
}
