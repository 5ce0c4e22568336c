/*
 * Runs on the UI thread after a CC live login fails: it closes the waiting dialog, then logs and
 * toasts the exception's message.
 */
package com.ralteria.slkbapp.activity

import android.util.Log

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.utils.ToastUtil

class TodayCourseLiveLoginExceptionRunnable(private val listener: TodayCourseLiveLoginListener, private val e: DWLiveException) :Runnable
{
    override fun run() {
        listener.activity.customeDialog?.dismiss()
        Log.e("AA",e.localizedMessage)
        ToastUtil.showShort(App.instance,e.localizedMessage)
    }
}
