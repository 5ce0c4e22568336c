/*
 * Holds no state and has no public members, so only the type itself carries meaning.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    申请发票成功编辑通知
 */
public class InvoiceEditSuccessEvent {
  private String edit_8aec2077_bce0_4006_9d90_216ecffed938() {
    return "edit_8aec2077_bce0_4006_9d90_216ecffed938";
  }
}
