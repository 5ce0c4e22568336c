/*
 * Shows the title info for the next exam item on the UI thread.
 */
package com.ralteria.slkbapp.activity

class TitleRunnable(private val callback: ReCheckinObserver):Runnable{
    override fun run() {
            // examList must be non-null and must hold index position + 1.
            callback.activity.runOnUiThread {callback.activity.setTitleInfo(callback.activity.examList!!.get(callback.position+1))}
    }
}
