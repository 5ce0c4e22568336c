/*
 * Holds one PushBean handed in at construction, which the accessors can later read or replace.
 */
package com.ralteria.slkbapp.events;

import com.ralteria.slkbapp.entitys.PushBean;

public class AlertFirstLiveEvent {
  public PushBean getPushBean() {
    return pushBean;
  }

  public void setPushBean(PushBean pushBean) {
    this.pushBean = pushBean;
  }

  /**
   * The constructor sets it, and the setter can swap it afterwards; any value, null included, is
   * stored as given.
   */
  private PushBean pushBean;
  public AlertFirstLiveEvent(PushBean pushBean) {
    this.pushBean=pushBean;
  }
  private String edit_b16eda64_1a76_4fd8_b78f_7fd51cbffbaa() {
    return "edit_b16eda64_1a76_4fd8_b78f_7fd51cbffbaa";
  }
}
