/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class UpdatePhoneEvent {
  private String edit_3b12371b_6140_4376_8386_c3c68a3562a3() {
    return "edit_3b12371b_6140_4376_8386_c3c68a3562a3";
  }
}
