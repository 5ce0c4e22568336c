/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class PaySuccessEvent {
  private String edit_cfd51bf2_787c_4a63_a91e_d0db1451a6bc() {
    return "edit_cfd51bf2_787c_4a63_a91e_d0db1451a6bc";
  }
}
