/*
 * Holds no state and has no public members, so only the type itself carries meaning.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    卡片中心页面关闭
 */
public class CardCenterFinishEvent {
    private String edit_6e253d61_cc22_40e4_a0ad_da02b33dc02f() {
  return "edit_6e253d61_cc22_40e4_a0ad_da02b33dc02f";
}

}
