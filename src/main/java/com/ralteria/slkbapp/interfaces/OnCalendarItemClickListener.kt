/*
 * Callback for a calendar item click, given the clicked view and its position.
 */
package com.ralteria.slkbapp.interfaces

import android.view.View

interface OnCalendarItemClickListener {
    fun setOnItemClickListener(view: View, position: Int)
}
