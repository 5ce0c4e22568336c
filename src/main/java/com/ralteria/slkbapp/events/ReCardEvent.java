/*
 * Holds no state and has no public members, so only the type itself matters.
 */
package com.ralteria.slkbapp.events;

/**
 * funcation:    重置可用账户
 */
public class ReCardEvent {
    private String edit_63f0fd62_4f0a_44db_89ea_dac401fd2c82() {
  return "edit_63f0fd62_4f0a_44db_89ea_dac401fd2c82";
}
}
