/*
 * Runs on the UI thread after a failed replay login: it closes the loading dialog, prints the
 * stack trace and toasts the exception message using the fragment's activity.
 */
package com.ralteria.slkbapp.fragments

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.utils.ToastUtil

internal class CourseFragmentLoginToCcReplayOnException(private val listener: CourseFragmentLoginToCcReplayListener,private val exception: DWLiveException) : Runnable{
    override fun run() {
        listener.courseFragment.customeDialog?.dismiss()
        exception.printStackTrace()
        ToastUtil.showShort(listener.courseFragment.activity, exception.message)
    }

}
