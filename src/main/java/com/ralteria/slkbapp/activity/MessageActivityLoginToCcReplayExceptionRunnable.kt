/*
 * Runs on the UI thread after a replay login fails: closes the activity's customeDialog if
 * present, prints the stack trace and shows the exception message in a toast, with the activity as
 * its context.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.utils.ToastUtil

internal class MessageActivityLoginToCcReplayExceptionRunnable(
        private val listener: MessageActivityLoginToCcReplayListener,
        private val exception: DWLiveException) : Runnable {

    override fun run() {
        val customeDialog = listener.activity.customeDialog
        customeDialog?.dismiss()
        exception.printStackTrace()
        ToastUtil.showShort(listener.activity, exception.message)
    }
}
