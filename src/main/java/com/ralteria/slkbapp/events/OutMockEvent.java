/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    关闭 mocktest
 */
public class OutMockEvent {
  private String edit_6bdcec29_6b77_42df_943a_173bdebe5c9b() {
    return "edit_6bdcec29_6b77_42df_943a_173bdebe5c9b";
  }
}
