/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class MockExamEndEvent {
  private String edit_c05f59ed_c651_48a1_a1f0_0fed7f6f8024() {
    return "edit_c05f59ed_c651_48a1_a1f0_0fed7f6f8024";
  }
}
