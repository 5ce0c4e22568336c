/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    申请发票成功
 */
public class InvoiceSuccessEvent {
  private String edit_6abf80e7_c9b7_46bc_991c_606c499213c6() {
    return "edit_6abf80e7_c9b7_46bc_991c_606c499213c6";
  }
}
