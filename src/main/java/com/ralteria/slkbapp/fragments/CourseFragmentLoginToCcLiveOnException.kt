/*
 * Runs on the UI thread after a failed live login: it closes the fragment's loading dialog and
 * toasts the exception's localized message, using App.instance as the context.
 */
package com.ralteria.slkbapp.fragments

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.utils.ToastUtil

internal class CourseFragmentLoginToCcLiveOnException(private val listener: CourseFragmentLoginToCcLiveListener,private val e: DWLiveException) : Runnable{
    override fun run() {
        listener.courseFragment.customeDialog?.dismiss()
        ToastUtil.showShort(App.instance, e.localizedMessage)
    }
}
