/*
 * Holds no state and has no public members, so only the type itself matters.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    退款单确认成功关闭页面
 */
public class RefundFinishEvent {
    private String edit_ef577422_1cf5_42eb_82a0_c5ad965549f2() {
  return "edit_ef577422_1cf5_42eb_82a0_c5ad965549f2";
}
}
