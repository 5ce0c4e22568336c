/*
 * Logs a stream subscription failure message under the "CC" tag.
 */
package com.ralteria.slkbapp.activity

import android.util.Log

class ClassRoomActivitySubCallBackOnFailure(private val errMsg: String) : Runnable {
    override fun run() {
        Log.e("CC", errMsg)
    }

}
