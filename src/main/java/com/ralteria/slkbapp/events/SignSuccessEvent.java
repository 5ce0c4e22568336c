/*
 * An empty class whose instances carry no data beyond their type.
 */
package com.ralteria.slkbapp.events;

public class SignSuccessEvent {
  private String edit_acb19248_58f3_4ece_8e65_df371cdd058b() {
    return "edit_acb19248_58f3_4ece_8e65_df371cdd058b";
  }
}
