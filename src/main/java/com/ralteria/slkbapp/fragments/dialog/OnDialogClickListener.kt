/*
 * Declares the two callbacks for a dialog's left and right actions, and implementers must supply
 * both.
 */
package com.ralteria.slkbapp.fragments.dialog

interface OnDialogClickListener {
    fun onLeftClickListener()
    fun onRightClickListener()
}
