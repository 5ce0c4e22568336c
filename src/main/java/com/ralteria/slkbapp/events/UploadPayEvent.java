/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class UploadPayEvent {
  private String edit_8acc05ca_eba3_4f56_a8a0_3c6d3a23f8d6() {
    return "edit_8acc05ca_eba3_4f56_a8a0_3c6d3a23f8d6";
  }
}
