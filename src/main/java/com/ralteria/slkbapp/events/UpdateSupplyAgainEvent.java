/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class UpdateSupplyAgainEvent {
  private String edit_4662fafa_de5b_49c2_8b0a_9d2100d5bc02() {
    return "edit_4662fafa_de5b_49c2_8b0a_9d2100d5bc02";
  }
}
