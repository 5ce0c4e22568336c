/*
 * After a replay login fails, closes the loading dialog, prints the stack trace and toasts the
 * exception message on the activity.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.utils.ToastUtil

class ReplayLoginExceptionRunnable(val listener: ReplayLoginListener, val exception: DWLiveException) : Runnable {
    override fun run() {
        listener.activity.customeDialog?.dismiss()
        exception.printStackTrace()
        ToastUtil.showShort(listener.activity,exception.message)
    }
}
