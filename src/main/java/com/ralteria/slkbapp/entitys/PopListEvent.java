package com.ralteria.slkbapp.entitys;

/**
 * EventBus event posted when a home popup closes, so the next one is shown.
 */
public class PopListEvent {

    public PopListEvent() {
    }
}
