/*
 * Dismisses the owner activity's customeDialog when one exists, then toasts the live-login
 * exception's localized message, using the application instance as the context.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.utils.ToastUtil

class LoginExceptionRunnable(private val owner: LoginToCcLiveListener, private val e: DWLiveException) : Runnable {
        override fun run() {
            if (owner.activity.customeDialog != null) owner.activity.customeDialog!!.dismiss()
            ToastUtil.showShort(App.getInstance(), e.localizedMessage)
        }
    }
