/*
 * Has no fields or public members, so instances differ only by type.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    习题更新提醒
 */
public class ExercisesRefreshEvent {
    private String edit_401a6ade_6208_452c_b309_a55bc7c53f15() {
  return "edit_401a6ade_6208_452c_b309_a55bc7c53f15";
}

}
