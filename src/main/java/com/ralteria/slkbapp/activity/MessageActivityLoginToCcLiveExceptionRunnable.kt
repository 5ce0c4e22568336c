/*
 * Runs on the UI thread after a live login fails: closes the activity's customeDialog if present
 * and shows the localized error as a short toast.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.utils.ToastUtil

internal class MessageActivityLoginToCcLiveExceptionRunnable(private val listener: MessageActivityLoginToCcLiveListener, private val e: DWLiveException) : Runnable {

    override fun run() {
        val customeDialog = listener.activity.customeDialog
        customeDialog?.dismiss()
        // The toast uses the application instance as its context.
        ToastUtil.showShort(App.instance, e.localizedMessage)
    }
}
