/*
 * Closes the activity's dialog and prints the stack trace of a failed replay login, when run as a
 * Runnable.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException

class ReplayExceptionRunnable(private val listener: TodayCourseReplayLoginListener, private val exception: DWLiveException) :Runnable
{
    override fun run() {
        listener.activity.customeDialog?.dismiss()
        exception?.printStackTrace()
    }
}
