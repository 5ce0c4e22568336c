/*
 * Shared singleton dismiss listener; dismissing a popup triggers nothing.
 */
package com.ralteria.slkbapp.activity

import android.widget.PopupWindow

object TakingExamActivityPopDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}
