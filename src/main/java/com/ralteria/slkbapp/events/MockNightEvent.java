/*
 * Holds one boolean that the only constructor sets and that isNight and setNight expose.
 */
package com.ralteria.slkbapp.events;

public class MockNightEvent {
  /**
   * A primitive, so it can never be null; it starts as the constructor argument and changes only
   * through setNight.
   */
  private boolean isNight;

  public boolean isNight() {
    return isNight;
  }
  public void setNight(boolean isNight) {
    this.isNight = isNight;
  }

  public MockNightEvent(boolean isNight){
    this.isNight = isNight;
  }
  private String edit_c6683076_8266_4976_8f1b_208d81e95bd0() {
    return "edit_c6683076_8266_4976_8f1b_208d81e95bd0";
  }
}
