/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

public class CancelCollectEvent {
  private String edit_02a0e73b_094a_457c_a707_4c8e5de6fcee() {
    return "edit_02a0e73b_094a_457c_a707_4c8e5de6fcee";
  }
}
