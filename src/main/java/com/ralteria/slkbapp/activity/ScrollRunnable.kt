/*
 * Moves the exam carousel to the card after the observer's current position, doing the scroll on
 * the UI thread.
 */
package com.ralteria.slkbapp.activity

import com.ralteria.slkbapp.R
import com.yarolegovich.discretescrollview.DiscreteScrollView

class ScrollRunnable(private val callback: ReCheckinObserver) : Runnable{
    override fun run() {
            callback.activity.runOnUiThread {
                callback.activity.findViewById<DiscreteScrollView>(R.id.examRv)
                    .scrollToPosition(callback.position + 1)
            }
    }
}
