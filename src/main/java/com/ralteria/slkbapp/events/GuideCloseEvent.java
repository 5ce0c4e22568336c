/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class GuideCloseEvent {
  private String edit_cce45ec0_2278_43bd_9c94_7291726976dc() {
    return "edit_cce45ec0_2278_43bd_9c94_7291726976dc";
  }
}
