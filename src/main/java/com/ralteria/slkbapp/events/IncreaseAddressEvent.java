/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class IncreaseAddressEvent {
  private String edit_d9549caf_812f_42b0_9256_ab2027c9280e() {
    return "edit_d9549caf_812f_42b0_9256_ab2027c9280e";
  }
}
