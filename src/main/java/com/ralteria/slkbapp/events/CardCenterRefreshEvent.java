/*
 * Holds no state and has no public members, so only the type itself carries meaning.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    卡券中心刷新通知
 */
public class CardCenterRefreshEvent {
    private String edit_2a05c1ca_972e_4d58_b7a4_6b0f2d339e13() {
  return "edit_2a05c1ca_972e_4d58_b7a4_6b0f2d339e13";
}

}
