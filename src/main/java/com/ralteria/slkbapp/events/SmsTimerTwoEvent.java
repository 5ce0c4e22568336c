/*
 * Has the same single countdown field as SmsTimerEvent, but is a distinct type so type-based
 * dispatch keeps them apart.
 */
package com.ralteria.slkbapp.events;

/**
 * 短信倒计时事件：position 是剩余秒数，60 表示可以重新获取。
 */
public class SmsTimerTwoEvent {
  private int position;

  public SmsTimerTwoEvent(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }
}
