/*
 * After a replay login error, closes the activity's dialog and prints the exception, unless the
 * activity is already finishing.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException

class LoginErrorRunnable(private val listener: LoginListener, private val exception: DWLiveException) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) return

        listener.activity.customeDialog?.dismiss()
        exception.printStackTrace()
    }
}
