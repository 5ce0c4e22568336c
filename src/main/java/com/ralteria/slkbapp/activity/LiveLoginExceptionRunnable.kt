/*
 * Closes the exam list's loading dialog and shows the live-login error's localized message as a
 * short toast, using the application context.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.utils.ToastUtil

class LiveLoginExceptionRunnable(val listener: LiveLoginListener, val e: DWLiveException) : Runnable {
    override fun run() {
        listener.activity.customeDialog?.dismiss()
        ToastUtil.showShort(App.instance, e.localizedMessage)
    }
}
