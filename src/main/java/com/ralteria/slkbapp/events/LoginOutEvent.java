/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    推出登陆事件
 */
public class LoginOutEvent {
  private String edit_39fa5c1c_3716_4e7f_bbba_6b34dedef017() {
    return "edit_39fa5c1c_3716_4e7f_bbba_6b34dedef017";
  }
}
